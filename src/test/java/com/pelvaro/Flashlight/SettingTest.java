/*
 * Opens the Setting screen from MainActivity's settings button and checks its labels, its picture
 * size dialog and its other buttons. Robolectric records a started intent without running it, so
 * openSetting builds the screen from that intent. Dialogs are found as ShadowDialog's latest
 * dialog. Both screens share the MyPrefsFile preferences, so a size saved in one is seen by the
 * other.
 */
package com.pelvaro.Flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the main screen's settings button, and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private MainActivity main;
	private SharedPreferences prefs;

	@Before
	public void launch() {
		main = SeededPhone.launch().get();
		prefs = main.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	private Setting openSetting() {
		assertTrue(main.findViewById(R.id.btnsetting).performClick());
		// Consumes the next started intent, so each call needs its own click.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/** Clicks a settings button and returns the dialog it opened. */
	private static Dialog dialogOf(Setting setting, int buttonId) {
		assertTrue(setting.findViewById(buttonId).performClick());
		// A click that opens nothing would return an older dialog, or null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void settingShowsSaveFolderAndPictureSize() {
		Setting setting = openSetting();
		assertEquals(setting.getString(R.string.save_text), text(setting.findViewById(R.id.tvsave)));
		// Before any surface exists, the size button is hidden.
		assertEquals("unmounted/Flashlight/", text(setting.findViewById(R.id.tvsavedir)));
		assertEquals(View.GONE, setting.findViewById(R.id.setting_btn_picturesize).getVisibility());

		CameraShotTest.createSurface(main.preview);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setting = openSetting();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Flashlight/",
				text(setting.findViewById(R.id.tvsavedir)));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_btn_picturesize).getVisibility());
		// The label shows the chosen 2560x1440 height first, with no space before the closing
		// bracket.
		assertEquals("Picture Size ( 1440X2560)", text(setting.findViewById(R.id.setting_btn_picturesize)));

		prefs.edit().putInt("picture_width", 3840).putInt("picture_height", 2160).commit();
		setting = openSetting();
		// A saved choice replaces the chosen size in the label when the screen is opened again.
		assertEquals("Picture Size ( 2160X3840)", text(setting.findViewById(R.id.setting_btn_picturesize)));
	}

	@Test
	public void pictureSizeDialogChecksResetsAndSavesTheSizeTheCameraThenUses() {
		CameraShotTest.createSurface(main.preview);
		Setting setting = openSetting();
		Dialog dialog = dialogOf(setting, R.id.setting_btn_picturesize);
		ListView list = dialog.findViewById(R.id.list_popup);
		assertEquals(3, list.getCount());
		// Position 1, 1440X2560, is checked as the size in use.
		assertEquals(1, list.getCheckedItemPosition());

		shadowOf(list).performItemClick(2);
		assertEquals(2, list.getCheckedItemPosition());
		dialog.findViewById(R.id.list_popup_initialization).performClick();
		// Initialization checks the chosen size again and clears the saved width, which then reads
		// as the default 0.
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals(0, prefs.getInt("picture_width", 0));

		shadowOf(list).performItemClick(2);
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals(3840, prefs.getInt("picture_width", 0));
		assertEquals(2160, prefs.getInt("picture_height", 0));
		// After saving, the label has a space before the bracket, unlike the label built when the
		// screen opens.
		assertEquals("Picture Size ( 2160X3840 )", text(setting.findViewById(R.id.setting_btn_picturesize)));
		assertEquals("Saved photo size.  2160X3840", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		CameraShotTest.createSurface(main.preview);
		// The next surface takes the saved size.
		assertEquals(3840, MainActivity.camera.getParameters().getPictureSize().width);
		assertEquals(2160, MainActivity.camera.getParameters().getPictureSize().height);

		prefs.edit().putInt("picture_width", 4000).commit();
		dialog = dialogOf(setting, R.id.setting_btn_picturesize);
		// A saved width of 4000 matches no listed size, so nothing is checked. Saving then neither
		// closes the dialog nor changes the preferences.
		assertEquals(ListView.INVALID_POSITION, ((ListView) dialog.findViewById(R.id.list_popup)).getCheckedItemPosition());
		dialog.findViewById(R.id.btn_save).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(4000, prefs.getInt("picture_width", 0));
	}

	@Test
	public void rateFeedbackAndAboutDialogsShowTheirTextsAndLinks() {
		Setting setting = openSetting();
		Dialog rate = dialogOf(setting, R.id.setting_btn_start);
		assertEquals(setting.getString(R.string.ratestar_text), text(rate.findViewById(R.id.dlg_text)));
		assertEquals(setting.getString(R.string.cancel_text), text(rate.findViewById(R.id.dlg_okbutton)));
		assertEquals(setting.getString(R.string.rateok_text), text(rate.findViewById(R.id.dlg_anybutton)));
		rate.findViewById(R.id.dlg_anybutton).performClick();
		Intent store = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());
		// Each dialog button that starts an intent also dismisses its dialog.
		assertFalse(rate.isShowing());

		Dialog feedback = dialogOf(setting, R.id.setting_btn_feedback);
		assertEquals(setting.getString(R.string.feedback_text), text(feedback.findViewById(R.id.dlg_text)));
		assertEquals(setting.getString(R.string.feedbackok_text), text(feedback.findViewById(R.id.dlg_anybutton)));
		feedback.findViewById(R.id.dlg_anybutton).performClick();
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertFalse(feedback.isShowing());
		// checkActivities makes starting an intent that no activity resolves throw, and the
		// feedback button reports that with a toast.
		shadowOf(setting.getApplication()).checkActivities(true);
		feedback = dialogOf(setting, R.id.setting_btn_feedback);
		feedback.findViewById(R.id.dlg_anybutton).performClick();
		assertEquals("No mail app found!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isShowing());

		Dialog about = dialogOf(setting, R.id.setting_btn_about);
		assertEquals(setting.getString(R.string.about_text), text(about.findViewById(R.id.dlg_text)));
		// The about dialog hides its second button and starts nothing when closed.
		assertEquals(View.GONE, about.findViewById(R.id.dlg_anybutton).getVisibility());
		about.findViewById(R.id.dlg_okbutton).performClick();
		assertFalse(about.isShowing());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void moreAppsShareAndBackButtons() {
		Setting setting = openSetting();
		setting.findViewById(R.id.setting_btn_more).performClick();
		Intent more = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// More apps opens a store page whose path ends in /developer.
		assertTrue(more.getData().getPath().endsWith("/developer"));

		setting.findViewById(R.id.setting_btn_Share).performClick();
		Intent send = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Share wraps a plain-text ACTION_SEND in a chooser, and the text starts with share_text
		// followed by an https link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(setting.getString(R.string.share_text) + "https://"));

		setting.findViewById(R.id.setting_btn_back).performClick();
		assertTrue(setting.isFinishing());
	}
}
