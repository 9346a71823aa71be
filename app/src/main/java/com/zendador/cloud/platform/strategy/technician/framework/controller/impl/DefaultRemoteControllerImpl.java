/*
 * Drives a remote-assistance session between a technician and an expert, with each action returned
 * as a DataModelObservable that emits the RemoteDataModel. A request reuses or creates the stored
 * work-order and task codes, connects RemoteRelay and asks the assistant controller. The expert's
 * accept or refuse answers through a remote message whose status is a ConversationCode, then
 * begins or ends the relay. Cancel, finish and hang-up all go through the task-cancel controller
 * and end the relay. The collaborating controllers are looked up by name on first use and cached.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteRelay;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TechnicianUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.tools.TaskCodeGenerator;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiRemoteController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTaskCancelController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTaskFinishController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

@RequiresDataModel(RemoteDataModel.class)
@Controller(name = "remoteController")
public class DefaultRemoteControllerImpl
		extends AbstractController<RemoteDataModel>
		implements RmiRemoteController {

	/**
	 * These fields are filled lazily by the getters below. Being volatile, a cached reference
	 * written on one thread is visible on the others.
	 */
	private volatile RmiAssistantController assistantController;
	private volatile RmiTaskCancelController taskCancelController;
	private volatile RmiTaskFinishController taskFinishController;


	/**
	 * Builds a fresh model from the user-info controller's current and remote users,
	 * RemoteAgency's remote-call flag and the stored work-order code, which may be empty if none
	 * has been saved.
	 */
	@Override
	public DataModelObservable<RemoteDataModel> initDataModel() {

		return DataModelObservable.put(emitter -> {
			UserInfoDataModel userInfoDataModel = getUserInfoController().$model();
			RemoteDataModel dataModel = this.createModel();
			dataModel.setUserInfo(userInfoDataModel.obtainCurrentUserInfo(TechnicianUserEntity.class));
			dataModel.setRemoteUserInfo(userInfoDataModel.getRemoteUserInfo());
			dataModel.setRemoteCall(RemoteAgency.getInstance().isRemoteCall());
			dataModel.setWorkOrderCode(TaskCodeManager.getInstance().obtainTaskCode());
			emitter.onNext(dataModel);
		});
	}

	/**
	 * Looked up by its registered name on the first call; later calls return the cached instance.
	 */
	public RmiAssistantController getAssistantController() {
		if (assistantController == null) {
			assistantController = ControllerSupportWrapper.getController("assistantController");
		}
		return assistantController;
	}

	public RmiTaskCancelController getTaskCancelController() {
		if (taskCancelController == null) {
			taskCancelController = ControllerSupportWrapper.getController("taskCancelController");
		}
		return taskCancelController;
	}

	public RmiTaskFinishController getTaskFinishController() {
		if (taskFinishController == null) {
			taskFinishController = ControllerSupportWrapper.getController("taskFinishController");
		}
		return taskFinishController;
	}
	@Override
	public DataModelObservable<RemoteDataModel> requestRemote() {

		return DataModelObservable.put(emitter -> {

			// Stored codes are reused, so repeated requests in the same order share one work-order
			// code and one task code. A code is generated and saved only when none is stored.
			String workOrderCode = TaskCodeManager.getInstance().obtainTaskCode();
			if (Check.isEmpty(workOrderCode)) {
				workOrderCode = TaskCodeGenerator.createOrderNumber();
				TaskCodeManager.getInstance().saveTaskCode(workOrderCode);
			}

			String taskCode = TaskCodeManager.getInstance().obtainTaskItemCode();
			if (Check.isEmpty(taskCode)) {
				taskCode = TaskCodeGenerator.createTaskCode();
				TaskCodeManager.getInstance().saveTaskItemCode(taskCode);
			}

			// The relay is connected with the work-order code before the assistant request is
			// sent.
			RemoteRelay.connect(workOrderCode);
			getAssistantController().request(workOrderCode, taskCode).execute((ExecuteConsumer<AssistantDataModel>) result -> {
				// The expert's answer begins the remote session; a refusal or no answer ends it.
				if (result.isSuccessful()) {
					RemoteRelay.begin();
				} else {
					RemoteRelay.end();
				}
				// The assistant result is kept in the model, so the caller can read its success
				// and message.
				$model().setResult(result);
				emitter.onNext($model());
			});


		});
	}

	@Override
	public DataModelObservable<RemoteDataModel> cancelTask(String reason) {
		return DataModelObservable.put(emitter -> {
			getTaskCancelController().cancel(reason).execute((ExecuteConsumer<TaskInfoDataModel>) result -> {
				// The relay is ended whatever the cancel result was, and that result is then
				// stored in the model.
				RemoteRelay.end();
				$model().setResult(result);
				emitter.onNext($model());
			});
		});
	}

	/** The expert takes the call: the technician's request is answered and the session begins. */
	@Override
	public DataModelObservable<RemoteDataModel> acceptRemote() {
		return answer(ConversationCode.SUCCESS);
	}

	/** The expert's finish, like a hang-up, cancels the task on both sides. */
	@Override
	public DataModelObservable<RemoteDataModel> finishTask() {
		return cancelTask("");
	}

	@Override
	public DataModelObservable<RemoteDataModel> hangupRemote() {
		return cancelTask("");
	}

	/** The expert turns the call down: the technician's request is answered busy and the session left. */
	@Override
	public DataModelObservable<RemoteDataModel> refuseRemote() {
		return answer(ConversationCode.ASSISTANT_EXPERT_BUSY);
	}

	/** No other expert is reachable from here: the call stays as it is. */
	@Override
	public DataModelObservable<RemoteDataModel> transferRemote() {
		return DataModelObservable.put(emitter -> emitter.onNext($model()));
	}

	/**
	 * Sends a remote message carrying the request method name, with the code's enum name as its
	 * status. The relay is then begun for SUCCESS and ended for any other code. The model is
	 * marked successful whichever code was sent; for example, refuseRemote sends
	 * ASSISTANT_EXPERT_BUSY, ends the relay and still reports success.
	 */
	private DataModelObservable<RemoteDataModel> answer(ConversationCode code) {
		return DataModelObservable.put(emitter -> {
			ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
					.create(new RemoteMessage(AssistantControllerHandler.METHOD_REQUEST, null).setStatus(code.name()))
					.withResponse().get());
			if (code == ConversationCode.SUCCESS) {
				RemoteRelay.begin();
			} else {
				RemoteRelay.end();
			}
			$model().setSuccessful(Boolean.TRUE);
			emitter.onNext($model());
		});
	}

}
