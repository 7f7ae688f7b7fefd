/*
 * Holds one sticker's data: numeric id, category id, image file name, emojis, file Uri, byte size,
 * and user flags for favourite, selected, local, own and vote count. Gson maps each field to a
 * one-letter key. The class is Parcelable so that it can travel inside StickerPack's typed parcel
 * list. getName is the only member that reaches outside the class: it resolves the sticker's
 * category through StickerBook.
 */
package com.dradanor.sticker.Sticker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dradanor.sticker.Config.StickerBook;

import java.util.List;

public class Sticker implements Parcelable {

    @SerializedName("a")
    private int id;

    /**
     * Category id. getName turns it into the pack id string, so a sticker built with the no-arg
     * constructor looks up pack "0".
     */
    @SerializedName("b")
    private int cat_id = 0;

    @SerializedName("c")
    private boolean favorito;

    @SerializedName("d")
    private String image_file;

    @SerializedName("e")
    private List<String> emojis;

    @SerializedName("f")
    private Uri uri;

    @SerializedName("g")
    private long size;

    /**
     * UI selection flag. writeToParcel does not write it, so a sticker read from a parcel always
     * starts unselected.
     */
    @SerializedName("h")
    private boolean seleccionado = false;

    //StickerLocales
    @SerializedName("i")
    private boolean nativa = false;

    @SerializedName("j")
    private boolean mio = false;

    @SerializedName("k")
    private int votos = 0;

    /**
     * Leaves image_file, emojis and uri null. StickerPack uses such instances as empty slots, and
     * its counting and filtering methods skip them by their null file name.
     */
    public Sticker(){

    }

    public Sticker(int id, String image_file,Uri uri, List<String> emojis, boolean mio, boolean favorito, int cat_id, boolean nativa, int votos) {
        this.id = id;
        this.image_file = image_file;
        this.emojis = emojis;
        this.uri = uri;
        this.mio = mio;
        this.favorito = favorito;
        this.cat_id = cat_id;
        this.nativa = nativa;
        this.votos = votos;
    }

    /**
     * Reads values in the same order that writeToParcel writes them, so any change to one side
     * must be made on the other as well.
     */
    public Sticker(Parcel in) {
        id = in.readInt();
        image_file = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
        mio = in.readByte()!=0;
        favorito = in.readByte()!=0;
        cat_id = in.readInt();
        nativa = in.readByte()!=0;
        votos = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public int getCat_id() {
        return cat_id;
    }

    public boolean getNativa() {
        return nativa;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // The pack is looked up by the decimal text of cat_id; for example, a cat_id of 7 becomes
        // the lookup key "7".
        String nombre = StickerBook.getStickerPackById(""+cat_id).getName();
        return nombre;
    }

    public int getVotos() {
        return votos;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public boolean getFavorito() {
        return favorito;
    }

    public void setVotos(int votos) {
        this.votos = votos;
    }

    public boolean getMio() {
        return mio;
    }

    public void setSeleccionado(boolean sele) {
        seleccionado = sele;
    }

    public boolean isSelected(){
        return seleccionado;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image_file);
        dest.writeStringList(emojis);
        dest.writeLong(size);
        dest.writeInt(mio?1:0);
        dest.writeByte((byte)(favorito?1:0));
        dest.writeInt(cat_id);
        dest.writeInt(nativa?1:0);
        dest.writeInt(votos);
        dest.writeParcelable(uri, flags);
    }

    public Uri getUri() {
        return uri;
    }
    public String getImageFileName() {
        return image_file;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

}
