package com.evvetor.portsishys.Models.appModel;

/**
 * A pick-list entry: an id sent or stored when the entry is chosen, and the text shown in the
 * list, for example a plate's id and its plate number.
 */
public class lstCustomData {
    private String id;
    private String text;

    public String getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Holds both values exactly as given; nulls are accepted.
     */
    public lstCustomData(String id, String text) {
        this.id = id;
        this.text = text;
    }
}
