/*
 * Enumerates the SDK's failure cases, each constant carrying a fixed integer code that callers
 * read through Value(), so the name identifies the case in code while the number is what gets
 * reported. Codes are unique and grouped by hundreds, but some values are skipped, so a code
 * cannot be derived from ordinal(). For example, 110 is unused between VIDEO_IS_DELETED(109) and
 * PLAY_REQUEST_UNKNOW_ERROR(111), and the latter has ordinal 9 but code 111.
 */
package com.bokecc.sdk.mobile.exception;

/**
 * 错误代码
 * 
 * <pre>
 *  1xx - 播放
 *  2xx - 下载
 *  3xx - 上传
 *  4xx - 广告
 *  5xx - DRM
 * </pre>
 *
 */
public enum ErrorCode {

	/** 1xx - 播放  */
	/** 传入的copy参数为空字符串  */
	COPY_IS_NULL(101), 
	/** 传入的视频copy参数为空字符串  */
	VIDEO_COPY_IS_NULL(102),
	/** 传入的音频copy参数为空字符串  */
	AUDIO_COPY_IS_NULL(103),
	/** CopyId验证视频失败  */
	AUTH_VERIFY_FAIL(104),
	/** 获取播放信息时, 视频或直播间状态异常  */
	PLAYINFO_STATUS_ERROR(105),
	/** 获取播放信息时,拿到playInfo拿到其他错误信息  */
	PLAYINFO_RESULT_IS_NULL(106),
	/** 获取播放信息时,http请求应答码结果异常  */
	HTTP_RESPONSE_ERROR(107),
	/** 获取播放信息时,http请求异常  */
	REQUEST_FAIL(108),
	/** 视频被删除  */
	VIDEO_IS_DELETED(109),
	/** 播放视频未知异常  */
	PLAY_REQUEST_UNKNOW_ERROR(111),
	/** 获取清晰度异常  */
	PLAY_GET_DEFINITION_ERROR(112),
	/** 播放本地视频未知异常  */
	PLAY_OFFLINE_VIDEO_UNKNOW_ERROR(113),

	/** 2xx - 下载  */
	/** 传入的downloadurl参数为空字符串  */
	DOWNLOADURL_IS_NULL(201), 
	/** 传入的copy参数为空字符串  */
	DOWNLOAD_VIDEO_COPY_IS_NULL(202),
	/** 获取下载信息时, 视频状态异常  */
	DOWNLOAD_VIDEO_STATUS_ERROR(203),
	/** CopyId验证视频失败  */
	DOWNLOAD_AUTH_VERIFY_FAIL(204),
	/** 获取下载信息时,结果为空  */
	DOWNLOAD_RESULT_IS_NULL(205),
	/** 获取下载信息时,http请求应答码结果异常  */
	DOWNLOAD_RESPONSE_ERROR(206),
	/** 获取下载信息时,拿到其他错误信息  */
	DOWNLOAD_RESULT_FAIL(207),
	/** getDefinition方法的回调不能为空  */
	DOWNLOAD_DEFINITION_LISTENER_NULL(208),
	/** 下载设置参数非法  */
	DOWNLOAD_SET_END_ERROR(209),
	/** 下载应答码异常  */
	DOWNLOAD_RESPONSECODE_ERROR(210),
	/** 源文件不存在  */
	DOWNLOAD_FILE_IS_NULL(211),
	/** 初始化下载遇到IO异常  */
	DOWNLOAD_INIT_IOEXCEPTION(212),
	/** 初始化下载遇到Json异常  */
	DOWNLOAD_INIT_JSONEXCEPTION(213),
	/** 初始化下载遇到空指针异常  */
	DOWNLOAD_INIT_NULLPOINTEREXCEPTION(214),
	/** 初始化下载遇到未知异常  */
	DOWNLOAD_INIT_EXCEPTION(215),
	/** 恢复下载遇到IO异常  */
	DOWNLOAD_RESUME_IOEXCEPTION(216),
	/** 恢复下载遇到Json异常  */
	DOWNLOAD_RESUME_JSONEXCEPTION(217),
	/** 恢复下载遇到空指针异常  */
	DOWNLOAD_RESUME_NULLPOINTEREXCEPTION(218),
	/** 恢复下载遇到未知异常  */
	DOWNLOAD_RESUME_EXCEPTION(219),
	/** 获取清晰度信息时,Json解析遇到异常  */
	DOWNLOAD_GET_DEFINITION_JSONEXCEPTION(220),
	/** 源文件名称为空  */
	DOWNLOAD_FILE_NAME_IS_NULL(221),

	/** 3xx - 上传  */
	/** 传入的文件路径为空字符串  */
	UPLOAD_DOCUMENT_IS_NULL(301), 
	/** 获取spark接口返回的数据异常  */
	UPLOAD_SPARK_ERROR(302),
	/** 上传之前的最初检测失败  */
	UPLOAD_CHECK_FIRST_ERROR(303),
	/** checkUpload接口返回结果异常  */
	UPLOAD_CHECKUPLOAD_RESULT_ERROR(304),
	/** checkUpload接口返回结果为空  */
	UPLOAD_CHECKUPLOAD_RESULT_IS_NULL(305),
	/** checkUpload接口断点续传参数错误  */
	UPLOAD_CHECKUPLOAD_RANGE_ERROR(306),
	/** checkUpload接口断点续传参数不存在  */
	UPLOAD_CHECKUPLOAD_RANGE_NOT_EXIST(307),
	/** HttpURLConnection为空  */
	UPLOAD_HTTPURLCONNECTION_IS_NULL(308),
	/** 恢复上传时发生错误  */
	UPLOAD_RESUME_ERROR(309),
	/** 文件上传未知异常  */
	UPLOAD_RESUME_UNKNOW_ERROR(310),
	/** 文件上传请求参数有误  */
	UPLOAD_REQUEST_PARAM_INVALID(311),
	/** 获取spark接口时发生IO异常  */
	UPLOAD_GET_SPARK_IOEXCEPTION(312),
	/** 文件上传 IO异常  */
	UPLOAD_FILE_IOEXCEPTION(313),
	/** 文件上传 中断异常  */
	UPLOAD_INTERRUPTED_EXCEPTION(314),
	/** spark xml 异常  */
	UPLOAD_SPARK_XMLEXCEPTION(315),

	/**  4xx - 广告  */
	/** 请求前置广告失败  */
	AD_FRONT_REQUEST_FAIL(401), 
	/** 请求前置广告 JSON解析失败  */
	AD_FRONT_JSON_FAIL(402),
	/** 请求暂停广告失败  */
	AD_PAUSE_REQUEST_FAIL(403),
	/** 请求暂停广告 JSON解析失败  */
	AD_PAUSE_JSON_FAIL(404),
	/** 前置广告JSON是空  */
	AD_FRONT_JSON_IS_NULL(405),
	/** 前置广告JSON非法  */
	AD_FRONT_JSON_IS_ERROR(406),
	/** 暂停广告JSON是空  */
	AD_PAUSE_JSON_IS_NULL(407),
	/** 暂停广告JSON非法  */
	AD_PAUSE_JSON_IS_ERROR(408),

	/**  5xx - DRM  */
	/**  PCM源文件为null  */
	DRM_FILE_IS_NULL(501), 
	/** 非法的PCM格式文件  */
	DRM_NOT_PCM_FILE(502), 
	/** 不正确的版本号  */
	DRM_VERSION_NUMBER_WRONG(503),
	/** SOURCE文件不存在  */
	DRM_SOURCE_FILE_IS_NULL(504),
	/** 加载DRM数据失败  */
	DRM_LOAD_DATA_FAIL(505);

	/**
	 * Numeric code set once by the constructor. The field is not final, but nothing in this enum
	 * reassigns it, and uniqueness across constants is kept only by hand when entries are added.
	 */
	private int code;

	/**
	 * Enum constructors are implicitly private, so codes come only from the constant list above.
	 * For example, DRM_LOAD_DATA_FAIL(505) stores 505 here.
	 */
	ErrorCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the stored number, never ordinal(). For example, DOWNLOADURL_IS_NULL gives 201 even
	 * though its ordinal is 12, because twelve playback constants precede it.
	 */
	public int Value() {
		return code;
	}
}
