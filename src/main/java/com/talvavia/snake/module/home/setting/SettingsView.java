/*
 * Settings panel for the home screen with two sound switches, a choice between left and right
 * control layouts, a login status line and a button that either sends a visitor to the user info
 * view or logs the user out. All toggles are stored in GamePrefUtil under string keys. refresh
 * reads those same keys when the panel is constructed to set the icons, so a key renamed in one
 * place must be renamed in the other. One shared click listener dispatches by comparing the
 * clicked view with the stored fields. Closing is handed to a listener registered through
 * ICloseView.
 */
package com.talvavia.snake.module.home.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.ICloseView;
import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.api.LoginApi;

public class SettingsView extends LinearLayout implements ICloseView{

	/**
	 * Same object as getContext(); doLogout casts it to HomeActivity, so the view must be created
	 * with that activity.
	 */
	private Context mContext;

	/**
	 * May be null; every use checks it first.
	 */
	CloseListener mCloseListener;

	private ImageView musicBgBt;
	private ImageView musicGameBt;

    private ImageView operateLeftBt;
    private ImageView operateRightBt;

	private TextView logoutBt;

	private TextView loginStatusTx;

	private ImageView closeBt;

    private ImageView operateShowImage;

	public SettingsView(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	/**
	 * Identity checks against the fields work because init attaches this one listener to exactly
	 * those six views.
	 */
	OnClickListener listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==closeBt){
				if(mCloseListener!=null){
					mCloseListener.onClose();
				}
			} else if(v==musicBgBt){
				// Each sound toggle reads the current value, defaulting to true, stores the
				// opposite and shows the icon for the new value. For example, a stored true
				// becomes false and the unchosen icon appears.
				boolean is_on= GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
				GamePrefUtil.getInstance().setBoolean("game_bg_voc", !is_on);
				musicBgBt.setImageResource(is_on?R.drawable.unchoose_icon:R.drawable.choose_icon);
			} else if(v==musicGameBt){
				boolean is_on= GamePrefUtil.getInstance().getBoolean("game_voc", true);
				GamePrefUtil.getInstance().setBoolean("game_voc", !is_on);
				musicGameBt.setImageResource(is_on?R.drawable.unchoose_icon:R.drawable.choose_icon);
			} else if(v==operateLeftBt){
                // The two layout buttons act as a radio pair: each one sets both icons, the
                // preview image and the preference. Choosing the side that is already selected
                // therefore changes nothing.
                operateLeftBt.setImageResource(R.drawable.choose_icon);
                operateRightBt.setImageResource(R.drawable.unchoose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_left_show_image);
                GamePrefUtil.getInstance().setBoolean("is_operate_left",true);
            }else if(v==operateRightBt){
                operateLeftBt.setImageResource(R.drawable.unchoose_icon);
                operateRightBt.setImageResource(R.drawable.choose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_right_show_image);
                GamePrefUtil.getInstance().setBoolean("is_operate_left",false);
            }else if(v==logoutBt){
				// A visitor has nothing to log out of, so the button sends them to the user info
				// view and closes the panel; the label set in refresh matches this.
				if(LoginHelper.isVisitor()){
					((HomeActivity)getContext()).showUserInfoView();
					if(mCloseListener != null)
						mCloseListener.onClose();
				}else{
					doLogout();
				}
			}

		}
	};

	private void doLogout(){
		final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
		progressDialogUtil.showLoading(getContext(), null, true);

		// The logout request reports success through the callback's onLoginSuccess. Only then does
		// the panel switch to the home view and close; a failure keeps the panel open and shows a
		// toast.
		LoginApi.doLogout(new UserLoginCallback() {
			@Override
			public void onFail(String errorMsg) {
				progressDialogUtil.hideLoading();
                ToastUtil.show(errorMsg);
			}


			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				progressDialogUtil.hideLoading();
                ((HomeActivity)mContext).showHomeView();
				if(mCloseListener != null)
					mCloseListener.onClose();
			}
		});
	}

	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.home_setting_view, this);

		musicBgBt=(ImageView) findViewById(R.id.setting_bg_voice_bt);
		musicGameBt=(ImageView) findViewById(R.id.setting_game_voice_bt);

        operateLeftBt=(ImageView) findViewById(R.id.operate_pref_left_image);
        operateRightBt=(ImageView) findViewById(R.id.operate_pref_right_image);
        operateShowImage=(ImageView) findViewById(R.id.operate_show_iamge);

		loginStatusTx=(TextView) findViewById(R.id.setting_login_status_tx);

		logoutBt=(TextView) findViewById(R.id.setting_logout_bt);

		closeBt=(ImageView) findViewById(R.id.setting_close_bt);
		
		musicBgBt.setOnClickListener(listener);
		musicGameBt.setOnClickListener(listener);

        operateLeftBt.setOnClickListener(listener);
        operateRightBt.setOnClickListener(listener);

		logoutBt.setOnClickListener(listener);
		closeBt.setOnClickListener(listener);
		
		// Must run after every view has been looked up, since it sets their images and text.
		refresh();
	}
	
	/**
	 * Called from init, so the icons and the login text show the state at the time the panel was
	 * built.
	 */
	private void refresh(){
		boolean is_on;
		
		is_on= GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
		musicBgBt.setImageResource(is_on?R.drawable.choose_icon:R.drawable.unchoose_icon);
		
		is_on= GamePrefUtil.getInstance().getBoolean("game_voc", true);
		musicGameBt.setImageResource(is_on?R.drawable.choose_icon:R.drawable.unchoose_icon);

        // The left layout is the default when the key has never been written, so both the icons
        // and the preview start on the left side.
        is_on= GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        operateLeftBt.setImageResource(is_on?R.drawable.choose_icon:R.drawable.unchoose_icon);
        operateRightBt.setImageResource(is_on?R.drawable.unchoose_icon:R.drawable.choose_icon);
        operateShowImage.setBackgroundResource(is_on?R.drawable.operate_left_show_image:R.drawable.operate_right_show_image);

		String login_status_str;
		// Three labels: visitor, users matched by isQQUser, and every other logged-in user, who
		// gets the last one.
		if(LoginHelper.isVisitor())
			login_status_str="游客状态";
		else if(LoginHelper.isQQUser())
			login_status_str="已登录QQ";
		else
			login_status_str="已登录微信";
		loginStatusTx.setText(login_status_str);

		logoutBt.setText(LoginHelper.isVisitor()?"请登录":"退出登录");
	}

	@Override
	public void registerOnCloseListener(CloseListener closeListener) {
		mCloseListener=closeListener;
	}

}
