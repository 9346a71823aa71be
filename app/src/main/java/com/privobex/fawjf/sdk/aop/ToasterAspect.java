/*
 * Restyles Toaster.error calls that pass four arguments as a custom toast with white and amber
 * (#FFA900) colours. Every other overload, and any four-argument call whose arguments fail to
 * cast, goes through the original error toast unchanged.
 */
package com.privobex.fawjf.sdk.aop;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ToasterAspect extends BaseAspect {
    protected static final String TOASTER_CLASS_NAME = "execution( * com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster";

    @Pointcut(TOASTER_CLASS_NAME + ".error(..))")
    public void toastError() {
    }

    @Around("toastError()")
    public Toast toastError(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only the four-argument overload is restyled: args 0 to 2 are read as context, message
        // and duration, and the fourth is not used.
        if (joinPoint.getArgs().length == 4) {
            try {
                Context context = (Context) joinPoint.getArgs()[0];
                CharSequence message = (CharSequence) joinPoint.getArgs()[1];
                Integer duration = (Integer) joinPoint.getArgs()[2];
                return Toaster.custom(context, message, null, Color.parseColor("#FFFFFF"), Color.parseColor("#FFA900"), duration, false, true);
            } catch (Exception e) {
                // A failed cast (for example a null duration unboxing) is printed and the call
                // falls back to the original Toaster.error below.
                e.printStackTrace();
            }
        }
        return (Toast) joinPoint.proceed();
    }
}
