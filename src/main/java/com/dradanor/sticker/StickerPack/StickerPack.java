/*
 * Models one sticker pack: descriptive text, store links, a tray icon and a list of Sticker
 * objects, with Gson keys on every field and a Parcelable form that writes them all. The public
 * constructors that take a Context run the tray image through
 * ImageManipulation.convertIconTrayToWebP and keep both the resulting Uri and its path string.
 * Stickers are added, looked up and removed through the list. Entries with no image file name act
 * as empty slots, and getActualStickers and getnumero_stickers leave them out. Deleting a sticker
 * the user owns also removes its file and its Fresco memory-cache entry.
 */
package com.dradanor.sticker.StickerPack;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.annotations.SerializedName;
import com.dradanor.sticker.Sticker.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson uses the one-letter keys below. Every field also goes into the parcel.
 */
public class StickerPack implements Parcelable {

    /**
     * File Uri of the tray icon. getTrayImageUri prefers it over the trayImageUri string and
     * parses that string only when this field is null.
     */
    @SerializedName("a")
    public Uri trayImageUri_local;

    @SerializedName("b")
    public String trayImageUri ="";

    @SerializedName("c")
    public String identifier="";

    @SerializedName("d")
    public String name="";

    @SerializedName("e")
    public String publisher="";

    /**
     * Among the constructors, only the one taking trayImageFile replaces this default; the Parcel
     * constructor also overwrites it.
     */
    @SerializedName("f")
    public String tray_image_file ="trayimage";

    @SerializedName("g")
    public String publisherEmail="";

    @SerializedName("h")
    public String publisherWebsite="";

    @SerializedName("i")
    public String privacyPolicyWebsite="";

    @SerializedName("j")
    public String licenseAgreementWebsite="";

    @SerializedName("k")
    public String iosAppStoreLink="";

    @SerializedName("l")
    private List<Sticker> stickers=new ArrayList<>();

    @SerializedName("m")
    private long totalSize_local=0;

    @SerializedName("n")
    public String totalSize="";

    @SerializedName("o")
    public String androidPlayStoreLink="";

    @SerializedName("p")
    private boolean isWhitelisted=false;

    @SerializedName("q")
    private boolean isDefaultPack=false;

    //Estos son del usuario
    @SerializedName("r")
    private boolean mia=false;

    public boolean getMia() {
        return mia;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including the typed sticker
     * list through Sticker.CREATOR. Reordering either method on its own shifts every later value.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        tray_image_file = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        totalSize = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize_local = in.readLong();
        androidPlayStoreLink = in.readString();
        isWhitelisted = in.readByte()!=0;
        isDefaultPack = in.readByte()!=0;
        trayImageUri_local = in.readParcelable(Uri.class.getClassLoader());
        trayImageUri = in.readString();
        mia = in.readByte()!=0;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * Keeps the tray Uri as given, without conversion, and stores its path string. The stickers
     * field stays the empty list from its initializer.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFile, Uri trayImageUri, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.tray_image_file = trayImageFile;
        this.trayImageUri_local = trayImageUri;
        this.trayImageUri = trayImageUri_local.getPath();
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        addPlayStoreAndAppStoreLinks();
    }

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context,
                       boolean isDefaultPack,  boolean Yomio) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        // If the conversion fails, this is the original Uri, so the pack may point at the source
        // image rather than a WebP file under files/<identifier>/.
        this.trayImageUri_local = ImageManipulation.convertIconTrayToWebP(trayImageUri,identifier,"trayImage",context);
        this.trayImageUri = trayImageUri_local.getPath();
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.mia=Yomio;
        this.isDefaultPack=isDefaultPack;
        // A default pack starts with no stickers. Any other pack gets 30 placeholder stickers
        // whose null file names mark them as empty slots.
        if(isDefaultPack) {
            this.stickers=new ArrayList<>();
        }else{
            this.stickers=returnDefault30SizeArraty();
        }
        addPlayStoreAndAppStoreLinks();
    }

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context,
                       List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageUri_local = ImageManipulation.convertIconTrayToWebP(trayImageUri,identifier,"trayImage",context);
        this.trayImageUri = trayImageUri_local.getPath();
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.stickers=stickers;
        // Packs built from an existing sticker list are always marked as the user's own.
        this.mia=true;
        addPlayStoreAndAppStoreLinks();
    }


    /**
     * Assigns fixed Play Store and App Store links. The isEmpty checks test literal strings, so
     * both assignments run on every call.
     */
    public void addPlayStoreAndAppStoreLinks(){
        if (!TextUtils.isEmpty("https://play.google.com/store/apps/details?id=com.wastickerapps.stickermiedo")) {
            this.androidPlayStoreLink="https://play.google.com/store/apps/details?id=com.wastickerapps.stickermiedo";
        }
        if (!TextUtils.isEmpty("https://itunes.apple.com/us/app/emoji-emoticonos-para-chat/id1206194338?l=es&ls=1&mt=8")) {
            this.iosAppStoreLink="https://itunes.apple.com/us/app/emoji-emoticonos-para-chat/id1206194338?l=es&ls=1&mt=8";
        }
    }

    /**
     * Builds 30 Sticker objects with the no-arg constructor, so each one has a null image file
     * name and an id of 0.
     */
    public List<Sticker> returnDefault30SizeArraty(){
        List<Sticker> tempSticker=new ArrayList<Sticker>();
        for (int i=0;i<30;++i){
            tempSticker.add(new Sticker());
        }

        return tempSticker;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public boolean isDefaultPack() {
        return isDefaultPack;
    }

    public void addSticker(int id, Uri sticker, Context context, String imageName, boolean mio, boolean favorito, int cat_id, boolean nativa, int votos){
        // The image goes to files/<identifier>/<identifier>-<imageName>.webp, and the new entry is
        // appended after any placeholder slots. A null imageName becomes the text "null" in both
        // the file name and the stored name.
        this.stickers.add(new Sticker(id,""+imageName,ImageManipulation.convertImageToWebP(sticker,this.identifier,""+imageName,context),new ArrayList<>(),mio,favorito,cat_id,nativa,votos));
    }

    /**
     * position must be the index of sticker in the list. The file is deleted only for the user's
     * own stickers, and this happens before the list is changed. Any exception, such as an
     * out-of-range position, is swallowed, which can leave the file deleted while the entry is
     * still listed.
     */
    public void deleteSticker(int position, Sticker sticker) {
        try {
            if (sticker.getMio()) {
                File fdelete = new File(sticker.getUri().getPath());
                fdelete.delete();
            }
            stickers.remove(position);
            // Drops the cached image for this Uri from Fresco's memory cache, so a later image
            // written to the same path is decoded fresh.
            Fresco.getImagePipeline().evictFromMemoryCache(sticker.getUri());
        }catch (Exception e){

        }
    }

    public Sticker getSticker( int position){
        return stickers.get(position);
    }

    /**
     * Matches on the image file name, not on the numeric id. It returns the first sticker whose
     * non-empty name equals image_file, or null when none does, so empty slots never match.
     */
    public Sticker getStickerById( String image_file){
        for (Sticker s:stickers) {
            if(!TextUtils.isEmpty(s.getImageFileName()) && s.getImageFileName().equals(image_file) ) {
                return s;
            }
        }
        return null;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * Returns the live list, placeholders included, so changes made through it affect this pack
     * directly.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Returns a new list without the slots whose file name is null or empty. For a fresh
     * non-default pack with two added stickers, this list has size 2 while getStickers has 32.
     */
    public List<Sticker> getActualStickers(){
        List<Sticker> tempSticker=new ArrayList<Sticker>();
        for ( Sticker s : stickers){
            if(!TextUtils.isEmpty(s.getImageFileName())){
                tempSticker.add(s);
            }
        }
        return tempSticker;
    }


    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(tray_image_file);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        dest.writeString(totalSize);
        // writeTypedList pairs with createTypedArrayList(Sticker.CREATOR) in the Parcel
        // constructor.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize_local);
        dest.writeString(androidPlayStoreLink);
        dest.writeByte((byte)(isWhitelisted?1:0));
        dest.writeByte((byte)(isDefaultPack?1:0));
        dest.writeParcelable(trayImageUri_local, flags);
        dest.writeString(trayImageUri);
        dest.writeByte((byte)(mia?1:0));
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns null whenever the trayImageUri string is null, even if trayImageUri_local is set.
     * Otherwise the local Uri wins, and the string is parsed only as a fallback.
     */
    public Uri getTrayImageUri() {
        Uri uri =null;
        if(this.trayImageUri != null){
            if(trayImageUri_local==null){
                uri=Uri.parse(this.trayImageUri);
            }else{
                uri=trayImageUri_local;
            }
        }
        return uri;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Leaves out the trayImageUri string and the mia flag.
        return "StickerPack{" +
                "trayImageUri_local=" + trayImageUri_local +
                ", identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + tray_image_file + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize_local=" + totalSize_local +
                ", totalSize='" + totalSize + '\'' +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", isDefaultPack=" + isDefaultPack +
                '}';
    }

    /**
     * Counts stickers whose file name is not null. Unlike getActualStickers, it also counts a
     * sticker whose name is the empty string.
     */
    public int getnumero_stickers(){
        int n=0;
        for (int i=0;i<stickers.size();i++){
            if(stickers.get(i).getImageFileName()!=null){
                ++n;
            }
        }
        return n;
    }
}
