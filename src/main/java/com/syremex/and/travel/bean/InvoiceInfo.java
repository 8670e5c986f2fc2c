/*
 * Holds one invoice record: title and tax details, bank account, email and postal delivery data,
 * contact phone, int type flags, a note and a long time value. Each snake_case field is read and
 * written through its own hand-written getter and setter. None of them validates or converts
 * anything, so empty or null strings and any int pass straight through. Until set, strings are
 * null and the int flags and time are 0.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {

    /**
     * 发票id
     */
    private String id;

    /**
     * 公司名称
     */
    private String company_title;

    /**
     * 发票内容
     */
    private String invoice_content;

    /**
     * 发票金额
     */
    private String invoice_amount;

    /**
     * 纳税人识别号
     */
    private String taxpayer_number;

    /**
     * 注册地址
     */
    private String register_address;

    /**
     * 注册电话
     */
    private String register_phone;

    /**
     * 开户银行
     */
    private String account_bank;

    /**
     * 银行账号
     */
    private String account_number;

    /**
     * 发票种类
     */
    private int invoice_type_flg;

    /**
     * 电子邮件
     */
    private String email_address;

    /**
     * 邮寄地址
     */
    private String mail_address;

    /**
     * 邮寄收件人
     */
    private String addressee;

    /**
     * 联系电话
     */
    private String contact_phone;

    /**
     * 抬头种类
     */
    private int title_type;

    /**
     * Carries no label of its own; it is read and written only through getInvoice_flg and
     * setInvoice_flg, which are placed after the other accessors.
     */
    private int invoice_flg;

    /**
     * 备注
     */
    private String note;

    /**
     * Every setter stores its argument as given; passing null clears the field rather than being
     * rejected.
     */
    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public void setTaxpayer_number(String taxpayer_number) {
        this.taxpayer_number = taxpayer_number;
    }

    public void setRegister_address(String register_address) {
        this.register_address = register_address;
    }

    public void setRegister_phone(String register_phone) {
        this.register_phone = register_phone;
    }

    public void setAccount_bank(String account_bank) {
        this.account_bank = account_bank;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    /**
     * Any int is accepted; nothing checks it against a fixed set of invoice kinds.
     */
    public void setInvoice_type_flg(int invoice_type_flg) {
        this.invoice_type_flg = invoice_type_flg;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setMail_address(String mail_address) {
        this.mail_address = mail_address;
    }

    /**
     * Like the invoice type flag, any int is stored without a range check.
     */
    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Getters return the stored String as is; since strings are immutable, callers cannot change
     * the record through it.
     */
    public String getCompany_title() {
        return company_title;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public String getTaxpayer_number() {
        return taxpayer_number;
    }

    public String getRegister_address() {
        return register_address;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public String getAccount_number() {
        return account_number;
    }

    public int getInvoice_type_flg() {
        return invoice_type_flg;
    }

    public String getEmail_address() {
        return email_address;
    }

    public String getAddressee() {
        return addressee;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getMail_address() {
        return mail_address;
    }

    public int getTitle_type() {
        return title_type;
    }

    public String getNote() {
        return note;
    }

    /**
     * Behaves like the other int accessors; 0 is returned until setInvoice_flg is called.
     */
    public int getInvoice_flg() {
        return invoice_flg;
    }

    public void setInvoice_flg(int invoice_flg) {
        this.invoice_flg = invoice_flg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Declared after the accessors but is an ordinary field; it stays 0 until setTime is called.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
