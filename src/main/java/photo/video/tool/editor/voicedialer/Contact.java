package photo.video.tool.editor.voicedialer;

public class Contact {
    public long id;
    // Initialised through the getters, which still return null at this point
    public String label = getLabel();
    public String name = getName();
    public String phoneNumber;

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Two contacts are equal when their names match ignoring case; id and label are not compared.
     */
    public boolean equals(Object obj) {
        return obj.getClass().isInstance(new Contact()) && ((Contact) obj).name.equalsIgnoreCase(this.name);
    }
}
