package app.util;

import android.content.Context;

/**
 * Mails a failed install check to the developer.
 */
public abstract class ErrorMailer {
    static final String[] TO = {"developer@mail.example"};

    public static void send(Context ctx, ErrorInfo info) {
        FileUtil.sendEmail(ctx, TO, FileUtil.getAppInfo(ctx), ErrorCodes.getText("RRE") + ":" + info.getMessage());
    }
}
