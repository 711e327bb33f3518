/*
 * Marker interface with no methods; extending Serializable makes every implementing model
 * Java-serializable.
 */
package com.ixnevo.yuwen.model;

import java.io.Serializable;

public interface IModel extends Serializable {
}
