/*
 * An EditorService event that can render itself as code for a driver field name and a Language.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public interface RecordedItem extends Event<EditorService> {

    String to(String driverFieldName, Language language);

}
