/*
 * Serializable record of fixed-size char buffers, two year bounds, a short, four byte counters and
 * boolean flags, with a reset method and plain accessors. ZeroData puts the record into its
 * default state in place. Each setter stores the caller's array by reference and each getter hands
 * back the live array, so caller and record share storage.
 */
package me.MelteNex.XingMing;

import java.io.Serializable;

class TSearchData implements Serializable {
    /**
     * ZeroData writes event and cComment at indexes 0 to 20, so an array passed to setEvent or
     * setComment needs at least 21 slots or the reset throws.
     */
    char[] name = new char[11];
    char[] cname = new char[11];
    char[] event = new char[21];
    char[] cComment = new char[21];
    boolean sex;
    short y1;
    short y2;
    short sheng;
    byte Iname;
    byte Icname;
    byte Ievent;
    byte iComment;
    boolean Bsex;
    boolean Bdate;
    char[] cKeyWord = new char[51];

    public void ZeroData() {
        int i;

        for (i = 0; i < 21; i++) {
            event[i] = cComment[i] = 0;
            if (i < 7) cname[i] = 0;
            if (i < 6) name[i] = 0;
        }
        sex = true;
        y1 = 1950;
        y2 = 2010;
        sheng = 0;
        Iname = Icname = Ievent = iComment = 0;
        Bsex = Bdate = false;
        // Uses cKeyWord.length rather than a fixed count, so a keyword array of any size set
        // through setKeyWord is cleared in full.
        for (i = 0; i < cKeyWord.length; i++) cKeyWord[i] = 0;
    }

    /**
     * Stores the reference itself, so later edits the caller makes to value show up in this
     * record.
     */
    public void setName(char[] value) {
        this.name = value;
    }

    /**
     * Returns the internal buffer, so writing into it changes this record.
     */
    public char[] getName() {
        return this.name;
    }

    public void setCName(char[] value) {
        this.cname = value;
    }

    public char[] getCName() {
        return this.cname;
    }

    public void setEvent(char[] value) {
        this.event = value;
    }

    public char[] getEvent() {
        return this.event;
    }

    public void setComment(char[] value) {
        this.cComment = value;
    }

    public char[] getComment() {
        return this.cComment;
    }

    public void setSex(boolean value) {
        this.sex = value;
    }

    public boolean getSex() {
        return this.sex;
    }

    public void setY1(short value) {
        this.y1 = value;
    }

    public short getY1() {
        return this.y1;
    }

    public void setY2(short value) {
        this.y2 = value;
    }

    public short getY2() {
        return this.y2;
    }

    public void setSheng(short value) {
        this.sheng = value;
    }

    public short getSheng() {
        return this.sheng;
    }

    public void setIname(byte value) {
        this.Iname = value;
    }

    public byte getIname() {
        return this.Iname;
    }

    public void setIcname(byte value) {
        this.Icname = value;
    }

    public byte getIcname() {
        return this.Icname;
    }

    public void setIevent(byte value) {
        this.Ievent = value;
    }

    public byte getIevent() {
        return this.Ievent;
    }

    public void setiComment(byte value) {
        this.iComment = value;
    }

    public byte getiComment() {
        return this.iComment;
    }

    public void setBsex(boolean value) {
        this.Bsex = value;
    }

    public boolean getBsex() {
        return this.Bsex;
    }

    public void setBdate(boolean value) {
        this.Bdate = value;
    }

    public boolean getBdate() {
        return this.Bdate;
    }

    public void setKeyWord(char[] value) {
        this.cKeyWord = value;
    }

    public char[] getKeyWord() {
        return this.cKeyWord;
    }
}
