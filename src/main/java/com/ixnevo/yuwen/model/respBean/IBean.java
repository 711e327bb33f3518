/*
 * Marker interface with no methods; extending Serializable makes every implementing bean
 * Java-serializable.
 */
package com.ixnevo.yuwen.model.respBean;

import java.io.Serializable;

public interface IBean extends Serializable {
}
