/*
 * Holds a token string with a numeric id and a creation time in milliseconds. It is built from a
 * string (stamped with the current time), from JSON, or from a Parcel. Because it is Parcelable,
 * it can travel between Android components. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order: int id, string token, a presence byte, then a long only when
 * that byte is nonzero.
 */
package wellevan.com.mx.test.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Token implements Parcelable {


    private static final long serialVersionUID = 1L;

    private int id_token;

    private String token;

    private Long datecreated;

    /**
     * datecreated becomes the current time in milliseconds since the epoch; id_token stays 0.
     */
    public Token(String atoken) {
        super();
        this.token = atoken;
        datecreated = new Date().getTime();
    }

    public Token() {
        super();
    }

    public void setId_token(int id_token) {
        this.id_token = id_token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setDatecreated(Long datecreated) {
        this.datecreated = datecreated;
    }

    public int getId_token() {
        return id_token;
    }
    public String getToken() {
        return token;
    }
    public Long getDatecreated() {
        return datecreated;
    }

    /**
     * Each field is parsed on its own, so one missing key does not stop the others: a missing
     * datecreated gives null, a missing id gives 0 and a missing token gives an empty string.
     */
    public Token(JSONObject jsonRepresentation) {
        try {
            this.datecreated = jsonRepresentation.getLong("datecreated");
        }catch (Exception e){datecreated=null;}
        try {
            this.id_token = jsonRepresentation.getInt("id_token");
        }catch (JSONException e){this.id_token=0;}
        try {
            this.token = jsonRepresentation.getString("token");
        }catch (JSONException e){this.token="";}
    }

    protected Token(Parcel in) {
        id_token = in.readInt();
        token = in.readString();
        // The flag byte written by writeToParcel decides whether a long follows; 0x00 restores
        // null without reading further.
        datecreated = in.readByte() == 0x00 ? null : in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_token);
        dest.writeString(token);
        // A null Long cannot be written as a long, so a 0x00 marker is written alone and the
        // reader skips the value.
        if (datecreated == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeLong(datecreated);
        }
    }

    /**
     * Android looks up this static field by name to rebuild tokens from a Parcel.
     */
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };

}
