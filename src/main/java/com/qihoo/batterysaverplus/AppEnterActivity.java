package com.qihoo.batterysaverplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Entry that notifications, the shortcut and guides open: hands its extras on to MainActivity. */
public class AppEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, MainActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
        }
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }
}
