/*
 * Around closure that holds the fragment and its join point; when the aspect proceeds, run passes
 * both to DefaultTestTemplateFragment.onDestroyBody.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnDestroyClosure extends AroundClosure {
    public OnDestroyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DefaultTestTemplateFragment.onDestroyBody((DefaultTestTemplateFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
