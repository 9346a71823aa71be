/*
 * Serves as the AspectJ around closure for DefaultAuxCommWebViewFragment.onDestroy. When the
 * aspect proceeds, run calls onDestroyAround with the fragment and join point stored at
 * construction and always returns null.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//Closure code
public class DefaultAuxCommWebViewFragmentClosure extends AroundClosure {
    public DefaultAuxCommWebViewFragmentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DefaultAuxCommWebViewFragment.onDestroyAround((DefaultAuxCommWebViewFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
