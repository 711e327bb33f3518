/*
 * Marker interface with no methods; implementing it makes a DAO Serializable.
 */
package com.ixnevo.yuwen.dao;

import java.io.Serializable;

public interface IDao extends Serializable {
}
