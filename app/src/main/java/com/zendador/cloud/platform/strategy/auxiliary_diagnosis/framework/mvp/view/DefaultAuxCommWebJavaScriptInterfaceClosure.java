/*
 * Serves as the AspectJ around closure for DefaultAuxCommWebJavaScriptInterface.onFinishSDK. When
 * the aspect proceeds, run ignores its own arguments and calls onFinishSdkAround with the
 * interface and join point stored at construction, always returning null.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//Closure code
public class DefaultAuxCommWebJavaScriptInterfaceClosure extends AroundClosure {
    public DefaultAuxCommWebJavaScriptInterfaceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DefaultAuxCommWebJavaScriptInterface.onFinishSdkAround((DefaultAuxCommWebJavaScriptInterface) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
