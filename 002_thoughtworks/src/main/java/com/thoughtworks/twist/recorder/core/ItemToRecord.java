/*
 * A remote, serializable value that exposes its content as a string.
 */
package com.thoughtworks.twist.recorder.core;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ItemToRecord extends Remote, Serializable {

    String asString() throws RemoteException;
}
