/*
 * Reads thirteen UTF strings in a fixed order, logs them with the signature masked, then splits
 * the consume codes into three parallel item arrays, one slot per entry. The order of reads in the
 * constructor is the stream format, so reordering them breaks parsing.
 */
package com.talletra;

import com.weltazo.GameRecord;

import java.io.DataInputStream;
import java.io.IOException;

public final class ChannelConfig extends GameRecord
{
    public String gameName;
    public String companyName;
    public String help;
    public String about;
    public String serviceNumber;
    public String cpId;
    public String cpServerId;
    public String consumeCodes;
    public String fid;
    public String packageId;
    public String cpSign;
    public String freeType;
    public String feeCount;
    public String[] itemCodes;
    public String[] itemNames;
    public int[] itemPoints;
    public String firstItemSuffix;
    
    public ChannelConfig(final DataInputStream dataInputStream) throws IOException {
        this.gameName = dataInputStream.readUTF();
        this.companyName = dataInputStream.readUTF();
        this.help = dataInputStream.readUTF();
        this.about = dataInputStream.readUTF();
        this.serviceNumber = dataInputStream.readUTF();
        this.cpId = dataInputStream.readUTF();
        this.cpServerId = dataInputStream.readUTF();
        this.consumeCodes = dataInputStream.readUTF();
        this.fid = dataInputStream.readUTF();
        this.packageId = dataInputStream.readUTF();
        this.cpSign = dataInputStream.readUTF();
        this.freeType = dataInputStream.readUTF();
        this.feeCount = dataInputStream.readUTF();
        System.out.println("CMCC:gameName    : " + this.gameName);
        System.out.println("CMCC:companyName : " + this.companyName);
        System.out.println("CMCC:help        : " + this.help);
        System.out.println("CMCC:about       : " + this.about);
        System.out.println("CMCC:kfNum       : " + this.serviceNumber);
        System.out.println("CMCC:cpId        : " + this.cpId);
        System.out.println("CMCC:cpServerId  : " + this.cpServerId);
        System.out.println("CMCC:consumeCode : " + this.consumeCodes);
        System.out.println("CMCC:fid         : " + this.fid);
        System.out.println("CMCC:packageId   : " + this.packageId);
        System.out.println("CMCC:cpSign      : ***");
        System.out.println("CMCC:freeType    : " + this.freeType);
        System.out.println("CMCC:fNum        : " + this.feeCount);
        this.parseItems();
    }
    
    // consumeCodes holds comma-separated "code|name|points" entries
    private void parseItems() {
        // For example, "A|Gold|200,B|Gem|500" gives codes {A,B}, names {Gold,Gem} and points
        // {200,500}. Each entry needs at least three parts and an integer in the third, or
        // indexing or parsing throws.
        final String[] split = this.consumeCodes.split(",");
        this.itemCodes = new String[split.length];
        this.itemNames = new String[split.length];
        this.itemPoints = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            // The bar is escaped because split takes a regular expression, where a bare | would
            // match the empty string.
            final String[] split2 = split[i].split("\\|");
            this.itemCodes[i] = split2[0];
            this.itemNames[i] = split2[1];
            this.itemPoints[i] = Integer.valueOf(split2[2]);
            System.out.println("Cmcc.itemCodes()" + this.itemCodes[i]);
            System.out.println("Cmcc.itemNames()" + this.itemNames[i]);
            System.out.println("Cmcc.itemPoints()" + this.itemPoints[i]);
        }
        // Takes the last two characters of the first item name, so "Gold" gives "ld". The first
        // name must be at least two characters long.
        this.firstItemSuffix = this.itemNames[0].substring(this.itemNames[0].length() - 2, this.itemNames[0].length());
    }
}
