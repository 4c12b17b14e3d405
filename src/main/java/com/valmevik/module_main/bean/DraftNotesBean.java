/*
 * Describes one saved note draft: its title, thumbnail path, draft folder, times and content, and
 * optionally the note objects it was built from. Instances sort with the largest date first,
 * because compareTo reads the date strings as numbers.
 */
package com.valmevik.module_main.bean;

import com.valmevik.module_main.bean.edit.NotesBean;

import java.io.Serializable;

public class DraftNotesBean implements Serializable, Comparable<DraftNotesBean> {
    private String title; // 标题
    private String thumbPath;
    private String draftDir; // 文件夹
    private String dirName; // 文件夹名字
    private String time; // 创建时间
    /**
     * compareTo parses this as a long, so it must hold digits only for drafts to sort by it.
     */
    private String date; // 创建时间
    private String content; // 笔记内容
    private NoteBean noteBean;
    private NotesBean notesBean;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDirName() {
        return dirName;
    }

    public String getDraftDir() {
        return draftDir;
    }

    public NoteBean getNoteBean() {
        return noteBean;
    }

    public NotesBean getNotesBean() {
        return notesBean;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setDraftDir(String draftDir) {
        this.draftDir = draftDir;
    }

    public void setNoteBean(NoteBean noteBean) {
        this.noteBean = noteBean;
    }

    public void setNotesBean(NotesBean notesBean) {
        this.notesBean = notesBean;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(DraftNotesBean o) {
        try {
            long t1 = Long.parseLong(date);
            long t2 = Long.parseLong(o.getDate());
            return t1>t2 ? -1:1;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sets content but not dirName, noteBean or notesBean, which stay null.
     */
    public DraftNotesBean(String title, String thumbPath, String draftDir, String content, String time, String date) {
        this.title = title;
        this.thumbPath = thumbPath;
        this.draftDir = draftDir;
        this.content = content;
        this.time = time;
        this.date = date;
    }

    /**
     * Sets dirName and both note objects but not content, which stays null.
     */
    public DraftNotesBean(String title, String thumbPath, String draftDir, String dirName, String time, String date, NoteBean noteBean, NotesBean notesBean) {
        this.title = title;
        this.thumbPath = thumbPath;
        this.draftDir = draftDir;
        this.dirName = dirName;
        this.time = time;
        this.noteBean = noteBean;
        this.notesBean = notesBean;
        this.date = date;
    }
}
