/*
 * Holds one call-log row for display. The fields can only be set from inside the package, since
 * there is no constructor or setter, and every field except phoneNumber has a getter.
 */
package photo.video.tool.editor.voicedialer;

import java.util.Date;

public class CallLogEntry {
    Date date;
    String duration;
    String nameOrNumber;
    String phoneNumber;
    String type;

    public String getNameOrNumber() {
        return this.nameOrNumber;
    }

    public String getType() {
        return this.type;
    }

    public Date getDate() {
        return this.date;
    }

    public String getDuration() {
        return this.duration;
    }
}
