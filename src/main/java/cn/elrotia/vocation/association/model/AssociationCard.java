/*
 * Carries an association's name, logo and QR code data as Strings bound to JSON keys, and stores
 * the JSON key id in cardId.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AssociationCard {
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "logoUrl")
    public String logoUrl;

    @JSONField(name = "qrCodeUrl")
    public String qrCodeUrl;

    @JSONField(name = "qrCode")
    public String qrCode;

    @JSONField(name = "id")
    public String cardId;
}
