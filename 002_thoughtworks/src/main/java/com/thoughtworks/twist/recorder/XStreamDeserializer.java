/*
 * Converts a tide ListItem to XML text wrapped in an ItemToRecord and back again, using XStream
 * with a DOM driver.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.twist.recorder.core.DefaultItemToRecord;
import com.thoughtworks.twist.recorder.core.ItemToRecord;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.rmi.RemoteException;

class XStreamDeserializer {
    static ItemToRecord serialize(ListItem listItem) {
	String xml = new XStream(new DomDriver()).toXML(listItem);
	ItemToRecord itemToRecord = new DefaultItemToRecord(xml);
	return itemToRecord;
    }

    static ListItem deserialize(ItemToRecord itemToRecord) throws RemoteException {
	return (ListItem) listItemReader().fromXML(itemToRecord.asString());
    }

    /**
     * Reading applies XStream's default security and then also allows types in ListItem's package
     * and its subpackages through the ".**" wildcard. Writing uses an unrestricted instance.
     */
    private static XStream listItemReader() {
	XStream xstream = new XStream(new DomDriver());
	XStream.setupDefaultSecurity(xstream);
	xstream.allowTypesByWildcard(new String[] { ListItem.class.getPackage().getName() + ".**" });
	return xstream;
    }

}
