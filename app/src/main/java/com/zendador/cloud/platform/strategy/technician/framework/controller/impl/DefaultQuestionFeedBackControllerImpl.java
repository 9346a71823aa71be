/*
 * Collects a technician's question feedback and delivers it either as an HTML mail or as an upload
 * to the feedback service, then reports the outcome to the caller in a DefaultDataModel. Both
 * public entry points run inside a MutableObservable. Each zips the day's log files through
 * getLogZipFilePath, compresses any attached pictures with Tiny in one batch, and hands the final
 * path list to the protected sendMail or sendService overload. That overload fills in the model
 * and pushes it to the outer emitter, whose observer passes it to the caller's ExecuteConsumer.
 * The compressed picture paths are shared through currentTempZipImages, which the mail path clears
 * after a successful send.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.biz.ICarBoxAssistantAction;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.VersionInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.DeviceHelper;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.exception.HttpRequestException;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.sdk.service.api.support.ResponseObserver;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DefaultDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiQuestionFeedBackController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.helper.FileTreeHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.ZipUtils;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.core.modules.feedback.mail.HtmlTextHelper;
import com.zendador.cloud.platform.strategy.core.modules.feedback.mail.MailInfo;
import com.zendador.cloud.platform.strategy.core.modules.feedback.mail.MultiMailSender;
import com.zendador.cloud.platform.strategy.core.modules.feedback.model.QuestionFeedbackBean;
import com.zendador.cloud.platform.strategy.core.modules.feedback.utils.FeedbackHelper;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.provider.impl.FeedBackApiProviderImpl;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

@RequiresDataModel(DefaultDataModel.class)
@Controller(name = "questionFeedBackController")
public class DefaultQuestionFeedBackControllerImpl
		extends AbstractController<DefaultDataModel>
		implements RmiQuestionFeedBackController {

	/**
	 * Paths of the pictures compressed in the latest batch. Each Tiny callback replaces this list,
	 * and sendMail deletes those files and swaps in a fresh empty list only after a mail has gone
	 * out.
	 */
	protected ArrayList<String> currentTempZipImages = new ArrayList<>();


	/**
	 * The mail body is a table with one label/value row per feedback field, plus a device-info row
	 * built from the context. Any exception while building it marks the model failed with the
	 * send-error text and emits it through the same emitter.
	 */
	@Override
	public void sendMail(final QuestionFeedbackBean questionFeedbackEntity,
						 final ExecuteConsumer<DefaultDataModel> executeConsumer) {
		MutableObservable.create(emitter -> {
			final DefaultDataModel defaultDataModel = $model();
			try {
				final String subject = "【" + BoxClientConfig.getInstance().customerName() + "APP】问题反馈";
				List<String> items = new ArrayList<>();
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_station),
						questionFeedbackEntity.getStation()));
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_contact),
						questionFeedbackEntity.getContact()));
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_phone),
						questionFeedbackEntity.getPhone()));
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_date),
						questionFeedbackEntity.getDate()));
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_device_info),
						HtmlTextHelper.createDeviceInfoHtml(getContext())));
				// 转换问题
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_phenomenon),
						HtmlTextHelper.createProblemListHtml(questionFeedbackEntity.getPhenomenonList())));
				items.add(HtmlTextHelper.createTableItemHtml(getContext().getString(R.string.question_feedback_des),
						questionFeedbackEntity.getDes()));
				// 转换HTML
				String content = HtmlTextHelper.createTableHtml(2, items);
				List<String> paths = new ArrayList<>();
				// The log archive is added first, so it becomes the first attachment. A null path,
				// returned when zipping hits an IOException, is skipped by the isEmpty check.
				String logZipFilePath = getLogZipFilePath();
				if (!TextUtils.isEmpty(logZipFilePath)) {
					paths.add(logZipFilePath);
				}
				List<String> pictureList = questionFeedbackEntity.getPictureList();
				if (!Check.isEmpty(pictureList)) {
					// Tiny's source takes a String array, so the list is copied into an array of
					// exactly its size.
					String[] imagePaths = new String[pictureList.size()];
					pictureList.toArray(imagePaths);
					final ArrayList<String> outZipImages = new ArrayList<>();
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					// The callback runs for the whole batch, and the mail is sent from inside it
					// so that the attachments include the compressed files. When isSuccess is
					// false, nothing is added and the mail still goes out with only the log
					// archive, if there is one.
					Tiny.getInstance().source(imagePaths).batchAsFile().withOptions(options).batchCompress((isSuccess, outfile, t) -> {
						if (isSuccess) {
							Collections.addAll(outZipImages, outfile);
						}
						paths.addAll(outZipImages);
						//记录当前的临时文件列表
						currentTempZipImages = outZipImages;
						//邮件是否发送成功检查当前的临时文件列表是否要清空
						MutableObservable.create(observableEmitter -> {
							sendMail(subject, content, paths, defaultDataModel, emitter);
							observableEmitter.onNext(new Object());
						}).execute(new ResponseObserver<Object>() {

							@Override
							protected void onError(HttpRequestException e) {
								defaultDataModel.setSuccessful(false);
								defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_error));
								emitter.onNext(defaultDataModel);
							}

							@Override
							public void onNext(@NonNull Object o) {

							}
						});

					});

				} else {
					// With no pictures there is nothing to compress, so the mail is sent directly
					// on the outer observable and currentTempZipImages is left untouched.
					sendMail(subject, content, paths, defaultDataModel, emitter);
				}
			} catch (Exception e) {
				e.printStackTrace();
				defaultDataModel.setSuccessful(false);
				defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_error));
				emitter.onNext(defaultDataModel);
			}
		}).execute(new ResponseObserver<DefaultDataModel>() {
			// Exceptions thrown by the caller's consumer are printed rather than passed back into
			// the observable.
			@Override
			public void onNext(@NonNull DefaultDataModel defaultDataModel) {
				try {
					executeConsumer.accept(defaultDataModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Errors on the outer stream are dropped; every failure handled above is reported as a
			// model through onNext instead.
			@Override
			protected void onError(HttpRequestException e) {

			}
		});
	}

	/**
	 * Follows the same steps as sendMail, but the feedback bean goes to the upload call as it is
	 * instead of being formatted as HTML.
	 */
	@Override
	public void sendService(final QuestionFeedbackBean questionFeedbackEntity,
							final ExecuteConsumer<DefaultDataModel> executeConsumer) {
		MutableObservable.create(emitter -> {

			final DefaultDataModel defaultDataModel = $model();
			try {
				List<String> paths = new ArrayList<>();
				String logZipFilePath = getLogZipFilePath();//获取日志数据
				if (!TextUtils.isEmpty(logZipFilePath)) {
					paths.add(logZipFilePath);
				}
				List<String> pictureList = questionFeedbackEntity.getPictureList();
				if (!Check.isEmpty(pictureList)) {
					String[] imagePaths = new String[pictureList.size()];
					pictureList.toArray(imagePaths);
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					final ArrayList<String> outZipImages = new ArrayList<>();
					Tiny.getInstance().source(imagePaths).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
						@Override
						public void callback(boolean isSuccess, String[] outfile, Throwable t) {
							if (isSuccess) {
								Collections.addAll(outZipImages, outfile);
							}
							// The log archive path stays first in paths, and the compressed
							// pictures follow it.
							paths.addAll(outZipImages);
							//记录当前的临时文件列表
							currentTempZipImages = outZipImages;
							MutableObservable.create(objectObservableEmitter -> {
								sendService(questionFeedbackEntity, paths, defaultDataModel, emitter);
								objectObservableEmitter.onNext(new Object());
							}).execute(new ResponseObserver<Object>() {

								@Override
								protected void onError(HttpRequestException e) {
									defaultDataModel.setSuccessful(false);
									defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_error));
									emitter.onNext(defaultDataModel);
								}

								@Override
								public void onNext(@NonNull Object o) {

								}
							});
						}
					});


				} else {
					// Without pictures, the upload is started directly with at most the log
					// archive.
					sendService(questionFeedbackEntity, paths, defaultDataModel, emitter);
				}

			} catch (Exception e) {
				e.printStackTrace();
				defaultDataModel.setSuccessful(false);
				defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_error));
				emitter.onNext(defaultDataModel);
			}
		}).execute(new ResponseObserver<DefaultDataModel>() {
			@Override
			public void onNext(@NonNull DefaultDataModel defaultDataModel) {
				try {
					executeConsumer.accept(defaultDataModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onError(HttpRequestException e) {

			}
		});
	}

	/**
	 * Rebuilds LogFile.zip in the cache directory on every call. Deleting it and creating it again
	 * keeps an earlier feedback's archive from being reused. Only the logs that exist are zipped,
	 * out of today's wifi log, today's xlog and the crash file; if only the crash file exists,
	 * sourceFiles holds one entry. An IOException returns null, which callers read as no log
	 * attachment.
	 */
	protected String getLogZipFilePath() {
		try {
			File zipOutputFile = new File(getContext().getCacheDir(), "LogFile.zip");
			zipOutputFile.delete();
			zipOutputFile.createNewFile();

			List<File> sourceFiles = new ArrayList<>();
			File wifiLogFile = getWifiLogFile();
			File xLogFile = getXLogFile();
			File crashFile = getCrashFile();
			if (wifiLogFile.exists()) {
				sourceFiles.add(wifiLogFile);
			}
			if (xLogFile.exists()) {
				sourceFiles.add(xLogFile);
			}
			if (crashFile.exists()) {
				sourceFiles.add(crashFile);
			}

			ZipUtils.zipFiles(sourceFiles, zipOutputFile);

			return zipOutputFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only today's wifi log is picked, named by the current date in the yyyy-MM-dd pattern plus
	 * ".log". Earlier days' logs are not included.
	 */
	protected File getWifiLogFile() {
		File dataFolder = StrategyDirectoryConfigHelper.DataFolder.create(StrategyDirectoryConfigHelper.DataFolderEnums.wifi_log).getFile();
		String date = DateUtils.TimeStamp2Date(System.currentTimeMillis(), "yyyy-MM-dd");
		String fileName = date + ".log";
		return new File(dataFolder, fileName);
	}

	protected File getXLogFile() {
		// Only today's xlog file is picked, so an earlier day's file is never attached.
		File innerDir = FileTreeHelper.getInstance().getInnerDir(FileTreeHelper.InnerDir.CAR_BOX);

		//xlog日志文件 按天生成 格式： xlog_yyyyMMdd.txt
		String date = DateUtils.TimeStamp2Date(System.currentTimeMillis(), "yyyyMMdd");
		String fileName = "xlog_" + date + ".txt";
		return new File(innerDir, fileName);
	}

	/**
	 * The crash log has a fixed name in the DATA inner directory, so whatever the file holds at
	 * call time is zipped.
	 */
	protected File getCrashFile() {
		File innerDir = FileTreeHelper.getInstance().getInnerDir(FileTreeHelper.InnerDir.DATA);

		return new File(innerDir, "crash");
	}

	/**
	 * Gathers the metadata for the upload and sends it through ServiceApiManager. Both callbacks
	 * set the model and emit it exactly once.
	 */
	protected void sendService(QuestionFeedbackBean questionFeedbackEntity,
			List<String> paths, DefaultDataModel defaultDataModel,
			ObservableEmitter<DefaultDataModel> emitter){


		PreferenceSettings pre = PreferenceSettings.getInstance();//用户信息
		LoginInfoEntity mLoginInfo = pre.obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO,LoginInfoEntity.class);
		String userName = null;
		// userName stays null when no login info is stored, and it is passed to the upload as
		// null.
		if(mLoginInfo!=null)userName = mLoginInfo.userName;

		ICarBoxAssistantAction assistantAction = CarBoxManager.getInstance().getAssistantAction();
		// execute() returns the version entity directly, so both version queries run synchronously
		// on the calling thread. A null result leaves that version name as an empty string.
		VersionInfoEntity boxVersion = assistantAction.getConfigVersion().execute();
		String boxVersionName = "";
		if(boxVersion!=null)boxVersionName=boxVersion.versionName;

		VersionInfoEntity softVersion = assistantAction.getModuleVersion().execute();
		String softVersionName = "";
		if(softVersion!=null)softVersionName=softVersion.versionName;

		Context context = getContext();
		String appVersionName = DeviceHelper.getAppVersionName(context);
		Map<String, String> systemVersion = HtmlTextHelper.collectDeviceInfo(context);
		// Looked up by class alone. If nothing is stored under that class, the value is passed to
		// the upload unchanged.
		DiagnoseEcuInfoCompat leadCar = pre.obtainTargetInfo(DiagnoseEcuInfoCompat.class);

		FeedBackApiProviderImpl feedBackApi = new FeedBackApiProviderImpl();
		ServiceApiManager.getInstance()
				.put(feedBackApi.IFeedBackAction().upload(appVersionName, softVersionName, boxVersionName,
						userName,questionFeedbackEntity,systemVersion,paths,leadCar))
				.execute(new Callback<ResponseResult<String>>() {
					@Override
					public void onSuccess(ResponseResult<String> result) {
						// The success flag comes from the server's result, and the message follows
						// it: the success text when the flag is true, otherwise the fail text.
						defaultDataModel.setSuccessful(result.isSuccessful());
						defaultDataModel.setMessage(getContext().getString(result.isSuccessful()
								? R.string.question_feedback_send_success : R.string.question_feedback_send_fail));
						emitter.onNext(defaultDataModel);
					}

					@Override
					public void onFailure(ErrorResult result) {
						// Connectivity is checked when the failure arrives, which separates a
						// no-network message from a general failure.
						if(NetworkUtils.isNetworkConnected(getContext())) {
							defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_fail));
						} else {
							defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_no_network));
						}
						defaultDataModel.setSuccessful(false);
						emitter.onNext(defaultDataModel);
					}
				});
	}

	/**
	 * Builds and sends the feedback mail, then emits the model once. If a MessagingException
	 * occurs, the model is emitted with successful=false.
	 */
	protected void sendMail(String subject, String content,
			List<String> paths, DefaultDataModel defaultDataModel,
			ObservableEmitter<DefaultDataModel> emitter) {
		try {
			MailInfo.Builder builder = new MailInfo.Builder().setSubject(subject).setContent(content).setAttachFiles(paths);

			FeedbackHelper configHelper = FeedbackHelper.getInstance();
			String[] receivers = configHelper.getMailReceivers();
			// The receivers are set only when some are configured; otherwise the builder keeps its
			// own default receivers.
			if (receivers != null && receivers.length > 0) {
				builder.setReceivers(receivers);
			}
			// The server settings are applied only when host, port, sender, user name and password
			// are all non-empty. If any one is missing, none of the five is set, so a partial
			// configuration falls back entirely to the builder's defaults.
			String mailServerHost = configHelper.getMailServerHost();
			if (!TextUtils.isEmpty(mailServerHost)) {
				String mailServerPort = configHelper.getMailServerPort();
				if (!TextUtils.isEmpty(mailServerPort)) {
					String fromAddress = configHelper.getFromAddress();
					if (!TextUtils.isEmpty(fromAddress)) {
						String userName = configHelper.getUserName();
						if (!TextUtils.isEmpty(userName)) {
							String password = configHelper.getPassword();
							if (!TextUtils.isEmpty(password)) {
								builder.setMailServerHost(mailServerHost);
								builder.setMailServerPort(mailServerPort);
								builder.setFromAddress(fromAddress);
								builder.setUserName(userName);
								builder.setPassword(password);
							}
						}
					}
				}
			}
			MailInfo mailInfo = builder.build();

			//是否有网络
			if (NetworkUtils.isNetworkConnected(getContext())) {
				MultiMailSender sender = new MultiMailSender();
				boolean isSend = sender.sendTextMail(mailInfo);
				if (isSend) {
					//是否要清空临时文件
					if (!Check.isEmpty(currentTempZipImages) && currentTempZipImages.size() != 0) {
						for (String currentTempZipImage : currentTempZipImages) {
							FileUtils.delFile(currentTempZipImage);
						}
						currentTempZipImages = new ArrayList<>();
					}
					defaultDataModel.setSuccessful(true);
					defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_success));
				} else {
					defaultDataModel.setSuccessful(false);
					defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_fail));
				}
			} else {
				defaultDataModel.setSuccessful(false);
				defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_no_network));
			}
			// All outcomes that do not throw reach the caller through this single emit.
			emitter.onNext(defaultDataModel);
		} catch (MessagingException e) {
			e.printStackTrace();
			defaultDataModel.setSuccessful(false);
			defaultDataModel.setMessage(getContext().getString(R.string.question_feedback_send_fail));
			emitter.onNext(defaultDataModel);
		}
	}

}
