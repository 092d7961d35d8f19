/*
 * Holds one notification message as sent by the server: id, send date (JSON "creationDate"),
 * category id, text, string arguments, dynamic type and a flash flag. It also carries an isRead
 * flag that is set only on the device. Identity is the id alone. getData turns the arguments into
 * a BaseItem, with the type key added first.
 */
package fr.zenberel.modules.notifications.core.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class NotificationMessage
        implements Serializable {
    private long id;
    @JsonProperty("creationDate")
    private DateTime sentDate;
    private long category;
    private String message;
    private HashMap<String, String> args;
    private DynamicType type;
    private boolean flash;
    /**
     * Starts false for every new or deserialized-without-value instance; changed only through
     * setIsRead.
     */
    private boolean isRead = false;

    public long getId() {
        return this.id;
    }

    @Nullable
    public DateTime getSentDate() {
        return this.sentDate;
    }

    public long getCategory() {
        return this.category;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }

    @Nullable
    public Map<String, String> getArgs() {
        return this.args;
    }

    @Nullable
    public DynamicType getType() {
        return this.type;
    }

    public boolean isFlash() {
        return this.flash;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance with the same id
        // compares equal.
        if ((o instanceof NotificationMessage)) {
            return this.id == ((NotificationMessage) o).id;
        }
        return false;
    }

    public int hashCode() {
        return (int) (this.id ^ (this.id >>> 32));
    }

    /**
     * Writes "type" into the args map itself before parsing, so any "type" entry sent by the
     * server is replaced by the DynamicType key. Repeated calls therefore parse the same map.
     * Returns null when there are no args, whatever the type.
     */
    @Nullable
    public BaseItem getData() {
        if (this.args != null) {
            if (this.type != null) {
                this.args.put("type", this.type.getKey());
            }
            return BaseItem.parse(this.args);
        }
        return null;
    }
}
