/*
 * Bundles a key, a directory path, a thumbnail path and one of two bean pairs, with the type
 * string saying which pair is filled. The "SZ" constructor fills generalBean and configBean and
 * leaves the note pair null. The "Notes" constructor fills noteBean and notesBean and leaves the
 * other pair null. All fields are public and can be reassigned directly.
 */
package com.valmevik.module_main.bean;

import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.NotesBean;

import java.io.Serializable;

public class TempWorksBean implements Serializable {
    public String type;
    public String key;
    public String draftDir;
    public String thumbPath;
    public SzGeneralBean generalBean;
    public ConfigBean configBean;
    public NoteBean noteBean;
    public NotesBean notesBean;

    /**
     * Leaves type and every bean null, so the kind cannot be told until type is assigned.
     */
    public TempWorksBean() {
    }

    public TempWorksBean(String key, String draftDir, String thumbPath, SzGeneralBean generalBean, ConfigBean configBean) {
        this.type = "SZ";
        this.key = key;
        this.draftDir = draftDir;
        this.thumbPath = thumbPath;
        this.generalBean = generalBean;
        this.configBean = configBean;
    }

    public TempWorksBean(String key, String draftDir, String thumbPath, NoteBean noteBean, NotesBean notesBean) {
        this.type = "Notes";
        this.key = key;
        this.draftDir = draftDir;
        this.thumbPath = thumbPath;
        this.noteBean = noteBean;
        this.notesBean = notesBean;
    }
}
