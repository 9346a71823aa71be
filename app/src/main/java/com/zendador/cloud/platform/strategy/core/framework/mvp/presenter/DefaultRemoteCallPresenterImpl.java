/*
 * Runs every call action as a controller observable through run, which passes the result to the
 * view only while one is attached and shows no progress. Several actions share the same controller
 * call and differ only in which view callback follows. At most one ringtone player is held:
 * playSound releases any earlier one before creating a new one, and onDestroy releases the last.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultRemoteCallFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultControllerModelImpl;

import io.reactivex.functions.BiConsumer;

/**
 * The remote call screen over "remoteController". Transfer, invite and replace-host requests are
 * answered with the controller's accept/refuse of the pending request; the ringtone loops until
 * stopped.
 */
public class DefaultRemoteCallPresenterImpl extends DefaultPresenter<IDefaultRemoteCallFunction.View,
        DefaultControllerModelImpl<RmiRemoteController, RemoteDataModel>, RemoteDataModel>
        implements IDefaultRemoteCallFunction.Presenter {

    /**
     * Holds the looping ringtone between playSound and stopSound; it is null while nothing is
     * playing.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected DefaultControllerModelImpl<RmiRemoteController, RemoteDataModel> onCreateModel(Context context) {
        return new DefaultControllerModelImpl<>(context, "remoteController");
    }

    private RmiRemoteController controller() {
        return $model().getController();
    }

    @Override
    public void display() {
        // The view first gets the remote user taken from the initial model and then the full
        // model.
        run(controller().initDataModel(), (view, model) -> {
            view.onShowRemoteUser(model.getRemoteUserInfo());
            view.onDisplayModel(model);
        });
    }

    @Override
    public void requestRemote() {
        run(controller().requestRemote(), IDefaultRemoteCallFunction.View::onRequestedRemote);
    }

    @Override
    public void cancelTask() {
        run(controller().cancelTask(""), IDefaultRemoteCallFunction.View::onCanceledTask);
    }

    @Override
    public void acceptRemote() {
        run(controller().acceptRemote(), IDefaultRemoteCallFunction.View::onAcceptedRemote);
    }

    @Override
    public void refuseRemote() {
        // The call ends on the view whatever the result, because the model is not read.
        run(controller().refuseRemote(), (view, model) -> view.onFinishCall());
    }

    @Override
    public void transferRemote() {
        // As with refusing, the view finishes the call without checking the result.
        run(controller().transferRemote(), (view, model) -> view.onFinishCall());
    }

    @Override
    public void acceptTransfer() {
        // Accepting a transfer ends in the same view callback, onAcceptedRemote.
        acceptRemote();
    }

    @Override
    public void refuseTransfer() {
        refuseRemote();
    }

    @Override
    public void acceptInvite() {
        // This is the same controller call as acceptRemote, but the view is told onAcceptedInvite.
        run(controller().acceptRemote(), IDefaultRemoteCallFunction.View::onAcceptedInvite);
    }

    @Override
    public void refuseInvite() {
        run(controller().refuseRemote(), IDefaultRemoteCallFunction.View::onRefusedInvite);
    }

    @Override
    public void acceptReplaceHost() {
        acceptRemote();
    }

    @Override
    public void refuseReplaceHost() {
        refuseRemote();
    }

    @Override
    public void finishTask() {
        run(controller().finishTask(), IDefaultRemoteCallFunction.View::onFinishedTask);
    }

    @Override
    public void exitMeeting() {
        // Hanging up uses a different controller call from finishTask, but the view reacts the
        // same way.
        run(controller().hangupRemote(), IDefaultRemoteCallFunction.View::onFinishedTask);
    }

    @Override
    public void playSound() {
        // Stopping first keeps a second call from leaving the earlier looping player running and
        // unreleased.
        stopSound();
        // MediaPlayer.create returns null when the player cannot be created, in which case nothing
        // plays.
        mediaPlayer = MediaPlayer.create(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    @Override
    public void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Release frees the player, and clearing the field makes any later stopSound do
            // nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The ringtone is stopped before the presenter is torn down, so it does not outlive the
        // screen.
        stopSound();
        super.onDestroy();
    }

    private void run(DataModelObservable<RemoteDataModel> operation,
                     BiConsumer<IDefaultRemoteCallFunction.View, RemoteDataModel> then) {
        // The result goes to the handler whether or not it succeeded; each handler decides what to
        // do with it.
        operation.execute(model -> {
            IDefaultRemoteCallFunction.View view = getViewType();
            if (view != null) {
                then.accept(view, model);
            }
        });
    }
}
