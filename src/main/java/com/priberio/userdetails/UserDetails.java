package com.priberio.userdetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.priberio.database.MeDataManager;
import com.priberio.request.APIConstants;
import com.priberio.media.CacheUtils;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.Gender;
import com.priberio.session.UserSession;
import com.priberio.sync.MeSync;
import com.priberio.util2.SessionLogout;

import java.text.SimpleDateFormat;

/**
 * The older screens' session. The signed-in user is session.UserSession's me: its id, username,
 * names, birthdate, gender and location are read from and written to that one record. Kept here
 * only what UserSession has no place for: the older API's session id, the saved password and the
 * id a guest device is given.
 */
public final class UserDetails {

	private final Context context;

	private final SharedPreferences prefs;

	private UserDetails(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("older_user_details", Context.MODE_PRIVATE);
	}

	/**
	 * A view of the stored details; each call reads the same preferences and me.
	 */
	public static UserDetails getInstance(Context context) {
		return new UserDetails(context);
	}

	private static PriberioMe me() {
		return UserSession.getInstance().getMe();
	}

	/**
	 * The signed-in user's id, else the guest id (null before the first guest session).
	 */
	public String getId() {
		PriberioMe me = me();
		return me != null ? String.valueOf(me.getId()) : prefs.getString("guest_id", null);
	}

	public String getSessionId() {
		return prefs.getString("session_id", null);
	}

	/**
	 * Signs userId in with the older API's session: UserSession's me becomes that user.
	 */
	public void setLoggedInUserDetails(String userId, String sessionId) {
		prefs.edit().putString("session_id", sessionId).remove("guest_id").commit();
		PriberioMe me = me();
		if (me == null || me.getId() != Long.parseLong(userId)) {
			if (me != null) {
				MeDataManager.getInstance().getMeDao().deleteAll();
			}
			new MeSync().insertOne(new PriberioMe(Long.valueOf(userId)), "older login");
			UserSession.getInstance().loadMe();
		}
	}

	public void setGuestUserDetails(String guestId, String sessionId) {
		prefs.edit().putString("guest_id", guestId).putString("session_id", sessionId).commit();
	}

	public void savePassword(String password) {
		prefs.edit().putString("password", password).commit();
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	/** Null while nobody is signed in. */
	public String getUsername() {
		return me() != null ? me().getUsername() : null;
	}

	public void setUsername(String username) {
		me().setUsername(username);
		saveMe();
	}

	public void setFirstName(String firstName) {
		me().setFirstname(firstName);
		saveMe();
	}

	public void setLastName(String lastName) {
		me().setLastname(lastName);
		saveMe();
	}

	public void setEmail(String email) {
		me().setEmailAddress(email);
		saveMe();
	}

	public void setLocation(String location) {
		me().setLocation(location);
		saveMe();
	}

	/** MM/dd/yyyy, or null when none is set. */
	public String getBirthdate() {
		return me().getBirthday() == null ? null : (String) DateFormat.format("MM/dd/yyyy", me().getBirthday());
	}

	public void setBirthdate(String birthdate) {
		try {
			me().setBirthday(birthdate == null ? null : new SimpleDateFormat("MM/dd/yyyy").parse(birthdate));
		} catch (java.text.ParseException e) {
			me().setBirthday(null);
		}
		saveMe();
	}

	public PriberioGender getGender() {
		Gender gender = me().getGender();
		return gender == Gender.MALE ? PriberioGender.male
				: gender == Gender.FEMALE ? PriberioGender.female : PriberioGender.undefined;
	}

	/** Stored as PriberioMe reads it: "2" male, "1" female. */
	public void setGender(PriberioGender gender) {
		me().setGender(gender == PriberioGender.male ? "2" : gender == PriberioGender.female ? "1" : null);
		saveMe();
	}

	/**
	 * Twitter token and secret; an empty pair when none are stored.
	 */
	public String[] getTwitterCredentials() {
		String[] tokens = UserSession.getInstance().getTwitterTokens();
		return tokens != null ? tokens : new String[2];
	}

	public void removeLoggedInUserThumbFromCache() {
		CacheUtils.remove(APIConstants.getUserThumbURL(Long.parseLong(getId())));
	}

	/**
	 * Logs out: the main session (SessionLogout) and what is kept here.
	 */
	public void resetDetails() {
		SessionLogout.logout(context);
		// The logout's own request loads the session again before the database is emptied.
		UserSession.getInstance().clearSession();
		prefs.edit().clear().commit();
	}

	private static void saveMe() {
		MeDataManager.getInstance().getMeDao().insertOrReplace(me());
	}
}
