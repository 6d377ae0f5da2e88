/*
 * Shows the login form: user name, password, platform IP and port fields, plus a login button and
 * a progress spinner. On a click it validates the inputs, builds a fresh PTUser from them and
 * passes it to the delegate's onClickLogin; values prefilled by initData are only displayed and
 * are not reused.
 */
package com.mobile.Easy7.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.Easy7.R;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户登录界面
 */
public class PT_MfrmLoginView extends BaseView {

    /**
     * Inclusive bounds for the port check in getUserInfo.
     */
    private int PortMax = 65535;
    private int PortMin = 1;
    private EditText editUserName;
    private EditText editPwd;
    private EditText editIp;
    private EditText editPort;
    private Button btnLogin;
    private PTUser ptUser;

    public PT_MfrmLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.pt_login, this);
    }

    /**
     * Public so the controller can show and hide the spinner directly.
     */
    public CircleProgressBarView circleProgressBarView;

    /**
     * Prefills user name, IP and port and leaves the password blank; a null first argument logs
     * and leaves the fields untouched.
     */
    @Override
    public void initData(Object... data) {
        if (null == data[0]) {
            L.e("data[0]==null");
            return;
        }
        ptUser = (PTUser) data[0];

        editUserName.setText(ptUser.getUserName());
        editIp.setText(ptUser.getPtIp());
        editPort.setText(ptUser.getPtPort() + "");

    }

    @Override
    protected void initViews() {
        editUserName = (EditText) view.findViewById(R.id.edit_user_name);
        editPwd = (EditText) view.findViewById(R.id.edit_password);
        editIp = (EditText) view.findViewById(R.id.edit_ip);
        editPort = (EditText) view.findViewById(R.id.edit_port);
        btnLogin = (Button) findViewById(R.id.btn_login);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        btnLogin.setOnClickListener(this);
    }

    /**
     * Checks IP, port, user name and password in that order and stops at the first empty one with
     * its own toast; values are trimmed first, so "  " counts as empty. The port must then lie
     * between 1 and 65535: "8080" passes, while "0" or "70000" shows the port error. Only after
     * all checks pass is a new PTUser built, with the current time as its last login time.
     */
    private void getUserInfo() {
        String userName = editUserName.getText().toString().trim();
        String password = editPwd.getText().toString().trim();
        String ip = editIp.getText().toString().trim();
        String port = editPort.getText().toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        if (TextUtils.isEmpty(ip)) {
            T.showShort(context, context.getResources().getString(
                    R.string.pt_uesr_login_ptip_not_empty));
            return;
        }
        if (TextUtils.isEmpty(port)) {
            T.showShort(context, context.getResources().getString(
                    R.string.pt_uesr_login_ptport_not_empty));
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            T.showShort(context, context.getResources().getString(
                    R.string.pt_uesr_login_username_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(context, context.getResources().getString(
                    R.string.pt_uesr_login_password_empty));
            return;
        }
        else if (Integer.parseInt(port) < PortMin || Integer.parseInt(port) > PortMax) {
            T.showShort(context, context.getResources().getString(
                    R.string.pt_user_login_Port_error));
            return;
        }
        ptUser = new PTUser();

        ptUser.setUserName(userName);
        ptUser.setPassword(password);
        ptUser.setPtIp(ip);

        ptUser.setPtPort(Integer.parseInt(port));
        ptUser.setLastLoginTime(date);

        // The delegate is called only when it implements PT_MfrmLoginViewDelegate; otherwise the
        // click has no effect.
        if (delegate instanceof PT_MfrmLoginViewDelegate) {
            ((PT_MfrmLoginViewDelegate) delegate).onClickLogin(ptUser);
        }
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                getUserInfo();
                break;

            default:
                break;
        }

    }

    /**
     * PTLogin Delegate
     */
    public interface PT_MfrmLoginViewDelegate {
        public void onClickLogin(PTUser ptUser);
    }

}
