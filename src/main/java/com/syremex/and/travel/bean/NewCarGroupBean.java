/*
 * Serializable data holder for a car group: name, note, picture, id, a tag array, an int
 * payRuleFlag and an attached TsharePayRule. With no final fields and no written constructor,
 * Lombok @Data adds a no-argument constructor, plus equals, hashCode and toString, since the
 * accessors are written out.
 */
package com.syremex.and.travel.bean;

import com.syremex.and.travel.domain.TsharePayRule;

import java.io.Serializable;

import lombok.Data;

@Data
public class NewCarGroupBean implements Serializable {
    private int payRuleFlag;
    private String note;
    private String groupName;
    /**
     * Serialized along with the bean, so TsharePayRule must itself be Serializable or writing this
     * object fails.
     */
    private TsharePayRule payRule;
    private String groupPic;
    private String id;
    private String[] tagList;

    public int getPayRuleFlag() {
        return payRuleFlag;
    }

    public void setPayRuleFlag(int payRuleFlag) {
        this.payRuleFlag = payRuleFlag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public TsharePayRule getPayRule() {
        return payRule;
    }

    public void setPayRule(TsharePayRule payRule) {
        this.payRule = payRule;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes show up in this
     * bean.
     */
    public String[] getTagList() {
        return tagList;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array change this bean's tags.
     */
    public void setTagList(String[] tagList) {
        this.tagList = tagList;
    }
}
