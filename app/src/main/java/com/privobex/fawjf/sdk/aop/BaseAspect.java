package com.privobex.fawjf.sdk.aop;

import org.aspectj.lang.JoinPoint;

/** Base of the SDK's aspects. */
public abstract class BaseAspect {

    /** The object whose advised method runs. */
    protected Object obtainTarget(JoinPoint joinPoint) {
        return joinPoint.getTarget();
    }
}
