/*
 * Wraps one LoginBean in the public, non-final mLoginBean field, set by the constructor.
 */
package com.drarorel.android.mobiledictionary.event;

import com.drarorel.android.mobiledictionary.bean.LoginBean;

public class LoginEvent {
        public  LoginBean mLoginBean;

        public LoginEvent(LoginBean loginBean){
            mLoginBean=loginBean;
        }
}
