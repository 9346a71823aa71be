/*
 * Overrides three framework methods with fixed results, and none of the advices calls proceed. The
 * detection page menu never gets its variance management entry, UserInfoEntityImpl.isChecker
 * always yields 0, and DefaultUpgradeControllerImpl.isLogin always yields true.
 */
package com.privobex.fawjf.sdk.aop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class VarianceCheckerAspect extends BaseAspect {

    /**
     * The empty around advice for addVarianceManagement below means the controller's own method
     * body never runs.
     */
    protected static final String DETECTION_PAGE_MENU_CONTROLLER = "execution( * com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDetectionPageMenuControllerImpl";
    @Pointcut(DETECTION_PAGE_MENU_CONTROLLER + ".addVarianceManagement(..))")
    public void addVarianceManagement() {
    }

    /**
     * 不添加差异管理入口
     */
    @Around("addVarianceManagement()")
    public void addVarianceManagement(JoinPoint joinPoint) throws Throwable {
    }

    protected static final String USER_INFO_ENTITY = "execution( * com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl";

    @Pointcut(USER_INFO_ENTITY + ".isChecker())")
    public void isChecker() {
    }

    /**
     * 检测者标识固定返回 0
     *
     */
    @Around("isChecker()")
    public int isChecker(JoinPoint joinPoint) throws Throwable {

        // Constant regardless of the user entity's state, so every caller branching on the checker
        // flag takes the 0 path.
        return 0;
    }

    /**
     * 升级时始终视为已登录
     */
    protected static final String UPGRADE_CONTROLLER = "execution( * com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUpgradeControllerImpl";

    @Pointcut(UPGRADE_CONTROLLER + ".isLogin())")
    public void isLogin() {
    }

    @Around("isLogin()")
    public boolean isLogin(JoinPoint joinPoint) throws Throwable {
        // Because proceed is never called, the upgrade controller's own login check never runs.
        return true;
    }


}
