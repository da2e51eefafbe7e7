/*
 * Wires a SettingActivity's views to its fields and click handlers, and later undoes that wiring.
 * The constructor finds each required view under a root view and stores the switches, items and
 * text view into the activity's fields. It also attaches a debouncing click listener to each
 * clickable view that calls the matching activity method, and keeps that view in a field here.
 * unbind must run at most once: it clears the activity fields, then detaches and drops every
 * listener; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

/**
 *  设置页面
 */
public class SettingActivity_ViewBinding implements Unbinder {

	/**
	 * Activity whose fields are filled; it becomes null in unbind, which is how a repeated unbind
	 * is detected.
	 */
	private SettingActivity target;

	/**
	 * Views that carry click listeners, kept only so unbind can remove those listeners.
	 */
	private View checkUpdateView;
	private View userSdkView;

	private View privateAgreementView;
	private View elrotiaServiceView;
	private View userAgreementView;
	private View accountView;
	private View logoutView;
	private View contactMessageView;

	@UiThread
	public SettingActivity_ViewBinding(SettingActivity target) {
		// Uses the whole window's decor view as the search root, so the layout must already be set
		// on the activity when this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SettingActivity_ViewBinding(final SettingActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing under source or the view is not a
		// SwitchCompat; the quoted text names the field in that error.
		target.mOnlineAllow = Utils.findRequiredViewAsType(source, R.id.mobile_allow_switch, "field 'mOnlineAllow'", SwitchCompat.class);
		target.mDownloadAllow = Utils.findRequiredViewAsType(source, R.id.download_mobile_allow_switch, "field 'mDownloadAllow'", SwitchCompat.class);

		// Looked up once as a plain View so the same instance can be cast into the field, get the
		// listener and be remembered for unbind.
		View view = Utils.findRequiredView(source, R.id.check_update, "field 'mCheckUpdate' and method 'checkUpdate'");
		target.mCheckUpdate = Utils.castView(view, R.id.check_update, "field 'mCheckUpdate'", CommonArrowItem.class);
		checkUpdateView = view;
		// The debouncing listener keeps a quick double tap from running checkUpdate twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.checkUpdate();
			}
		});

		target.mBuildTime = Utils.findRequiredViewAsType(source, R.id.build_time, "field 'mBuildTime'", TextView.class);

		view = Utils.findRequiredView(source, R.id.user_private_sdk, "field 'userPrivateSdk' and method 'onClickSdkList'");
		target.userPrivateSdk = Utils.castView(view, R.id.user_private_sdk, "field 'userPrivateSdk'", CommonArrowItem.class);
		userSdkView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickSdkList();
			}
		});

		// These items only get a click handler and have no activity field, so this object's field
		// is their only reference here.
		view = Utils.findRequiredView(source, R.id.user_private_agreement, "method 'onClickUserPrivate'");
		privateAgreementView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickUserPrivate();
			}
		});

		view = Utils.findRequiredView(source, R.id.user_elrotia_service, "method 'onClickElroTiaService'");
		elrotiaServiceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickElroTiaService();
			}
		});

		view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClickUserAgreement'");
		userAgreementView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickUserAgreement();
			}
		});

		view = Utils.findRequiredView(source, R.id.setting_account, "method 'onClickAccount'");
		accountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickAccount();
			}
		});

		// Same pattern as the items above: the debounced click calls target.logout().
		view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
		logoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.logout();
			}
		});

		view = Utils.findRequiredView(source, R.id.setting_contact_message, "method 'onClickSettingContactMessage'");
		contactMessageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickSettingContactMessage();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		SettingActivity target = this.target;
		// Makes unbind single-use, because a second call finds target already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Only the five fields the constructor assigned are nulled; the click-only views never had
		// activity fields.
		target.mOnlineAllow = null;
		target.mDownloadAllow = null;
		target.mCheckUpdate = null;
		target.mBuildTime = null;
		target.userPrivateSdk = null;

		// Each anonymous listener captures the activity, so it is detached from its view before
		// the reference here is dropped.
		checkUpdateView.setOnClickListener(null);
		checkUpdateView = null;
		userSdkView.setOnClickListener(null);
		userSdkView = null;

		privateAgreementView.setOnClickListener(null);
		privateAgreementView = null;
		elrotiaServiceView.setOnClickListener(null);
		elrotiaServiceView = null;
		userAgreementView.setOnClickListener(null);
		userAgreementView = null;
		accountView.setOnClickListener(null);
		accountView = null;
		logoutView.setOnClickListener(null);
		logoutView = null;
		contactMessageView.setOnClickListener(null);
		contactMessageView = null;
	}
}
