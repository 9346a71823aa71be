/*
 * Builds the detection page menu. initMenuInfos collects the power name of each PowerType for
 * which the role permission table returns a permission. It turns those names into entries through
 * onCreateMenuInfos and buildMenuInfo, appends the CAN bus entry, and emits the shared model
 * marked successful. Entries come from three parallel static arrays indexed by PowerType ordinal,
 * so their order must follow the enum's order. Subclasses supply the two forward methods and may
 * override the menu-building hooks.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.business.api.dao.RoleUserPermissionTableDao;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDetectionPageMenuController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRouterController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.MenuInfoDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detection page menu controllers: the menu holds an entry for each function module the user
 * is granted for the current ECU, then the CAN bus entry; the subclasses open entries through the router.
 */
@RequiresDataModel(MenuInfoDataModel.class)
public abstract class BaseDetectionPageMenuControllerImpl extends AbstractController<MenuInfoDataModel>
        implements RmiDetectionPageMenuController {

    public abstract DataModelObservable<MenuInfoDataModel> forwardMenu();

    public abstract DataModelObservable<MenuInfoDataModel> forwardMenuItem(String viewName);

    protected RmiRouterController getRouterController() {
        return RouterControllerBridge.router();
    }

    @Override
    public DataModelObservable<MenuInfoDataModel> initMenuInfos() {
        // The menu is rebuilt on every call and replaces the previous list in the shared model.
        return DataModelObservable.put(emitter -> {
            List<String> permissions = new ArrayList<>();
            // A PowerType counts as granted when the DAO returns a non-null result for it, and
            // permissions keep the enum's order.
            for (PowerType powerType : PowerType.values()) {
                if (RoleUserPermissionTableDao.get().queryPowerTypePermission(powerType) != null) {
                    permissions.add(powerType.getPowerName());
                }
            }
            List<MenuInfo> menuInfos = new ArrayList<>();
            // This hook is overridable. By default it adds one entry per permission in permission
            // order, skipping any null entry.
            onCreateMenuInfos(permissions, menuInfos);
            // createCanBusMenuInfo may be overridden to return null, and then no CAN bus entry is
            // added. The default always returns one, placed last.
            MenuInfo canBus = createCanBusMenuInfo();
            if (canBus != null) {
                menuInfos.add(canBus);
            }
            MenuInfoDataModel model = $model();
            model.setMenuInfos(menuInfos);
            model.setSuccessful(true);
            emitter.onNext(model);
        });
    }

    protected void onCreateMenuInfos(List<String> permissions, List<MenuInfo> menuInfos) {
        for (String permission : permissions) {
            MenuInfo<?> menuInfo = buildMenuInfo(permission);
            if (menuInfo != null) {
                menuInfos.add(menuInfo);
            }
        }
    }

    /** The entry of a function module, by its power name; null for a module without a screen. */
    protected MenuInfo<?> buildMenuInfo(String powerName) {
        // A linear search maps the power name back to its PowerType, and the first match wins. The
        // ordinal check keeps an enum constant beyond the arrays from indexing out of range. For
        // example, ordinal 1 picks the INI icon, name and view.
        for (PowerType powerType : PowerType.values()) {
            if (powerType.getPowerName().equals(powerName) && powerType.ordinal() < MENU_VIEWS.length) {
                MenuInfo<String> menuInfo = menu(MENU_ICONS[powerType.ordinal()], MENU_NAMES[powerType.ordinal()],
                        MENU_VIEWS[powerType.ordinal()]);
                menuInfo.setPowerType(powerType);
                return menuInfo;
            }
        }
        // Also reached when no constant has this power name.
        return null;
    }

    protected MenuInfo createCanBusMenuInfo() {
        return menu(R.drawable.ic_menu_ctrl_can, R.string.detection_menu_label_can_bus, "detection$diagnosis$can_bus");
    }

    /**
     * Every entry is built enabled, with the view name as its data.
     */
    private static MenuInfo<String> menu(int icon, int name, String viewName) {
        return MenuInfo.<String>newBuilder().withIconResId(icon).withNameResId(name).withData(viewName)
                .withEnable(true).build();
    }

    /** Per PowerType, in its order: DtcCode, Ini, ParameterTest, QrIQa. */
    private static final int[] MENU_ICONS = {R.drawable.ic_menu_ctrl_dtc, R.drawable.ic_menu_ctrl_ini,
            R.drawable.ic_menu_ctrl_parameter, R.drawable.ic_menu_ctrl_code};
    /**
     * Must stay the same length as MENU_ICONS and MENU_VIEWS, because buildMenuInfo checks only
     * the length of MENU_VIEWS.
     */
    private static final int[] MENU_NAMES = {R.string.detection_menu_label_dtc, R.string.detection_menu_label_ini,
            R.string.detection_menu_label_parameter_test, R.string.detection_menu_label_code_info};
    private static final String[] MENU_VIEWS = {"detection$diagnosis$dtc_info", "detection$diagnosis$ini_info",
            "detection$diagnosis$parameter_test", "detection$diagnosis$code_info"};
}
