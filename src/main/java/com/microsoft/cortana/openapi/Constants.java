package com.microsoft.cortana.openapi;

/**
 * Shared values for intent messaging with the apps named by CORTANA_PACKAGE_NAME and
 * TORQUE_PACKAGE_NAME. Signature lists are compared by exact string equality in
 * Utils.isValidSignatureMd5. Entries must therefore be 32-character lowercase hex, matching what
 * Utils.getMessageDigest produces.
 */
public class Constants {

    // CortanaApp's package name.
    public static final String CORTANA_PACKAGE_NAME = "com.microsoft.cortana";

    public static final String VERSION_CODE = "3.0";

    // Torque APP's package name.
    public static final String TORQUE_PACKAGE_NAME = "com.microsoft.bing.torque";

    // Accepted signature MD5s of the Torque APP.
    public static final String[] TORQUE_VALID_SIGNATURE_MD5_LIST = new String[]{
            // Certificate 1
            "1eec6dd56a3d5bb695dcf354ebd73e40",
            // Certificate 2
            "0fa635613511e3cf9b79a25e6d2c6de1",
    };
    // Accepted signature MD5s of the Cortana APP.
    public static final String[] CORTANA_VALID_SIGNATURE_MD5_LIST = new String[]{
            // Certificate 1
            "2d408b643e078521f5e42d6b2097d588",
            // Certificate 2
            "972dc36e7ebc3015026c6fd96dc27e96",
    };

    // Intent action for messages sent from Cortana to a third party app.
    public static final String ACTION_CORTANA_SEND_TO_THIRD_PARTY = "com.microsoft.cortana.openapi.Intent.ACTION_CORTANA_SEND_TO_THIRD_PARTY";
    // Intent action for messages sent from a third party app to Cortana.
    public static final String ACTION_THIRD_PARTY_SEND_TO_CORTANA = "com.microsoft.cortana.openapi.Intent.ACTION_THIRD_PARTY_SEND_TO_CORTANA";

    // Keys used to retrieve information in message json string.
    public static final String MESSAGE_QUERY_KEY = "Query";
    /**
     * Top-level keys of the message JSON. JSON keys are case-sensitive, so these spellings must
     * match the other app's exactly.
     */
    public static final String MESSAGE_CONTENT_KEY = "MessageContent";
    /**
     * The value stored under this key is MESSAGE_TYPE_RESPONSE or MESSAGE_TYPE_SIGNAL.
     */
    public static final String MESSAGE_TYPE_KEY = "MessageType";
    public static final String MESSAGE_ID_KEY = "MessageId";
    public static final String RESPONSE_REQUIRED_KEY = "ResponseRequired";
    public static final String SDK_VERSION_KEY = "SdkVersion";
    /**
     * SemanticFrame holds a JSON object with Domain, Intent and SlotList. SlotList is an array of
     * objects, each carrying Name and Value. A missing key or wrong type maps to one of the
     * ReturnCodeEnum errors.
     */
    public static final String SEMANTICFRAME_KEY = "SemanticFrame";
    public static final String SEMANTICFRAME_DOMAIN_KEY = "Domain";
    public static final String SEMANTICFRAME_INTENT_KEY = "Intent";
    public static final String SEMANTICFRAME_SLOTLIST_KEY = "SlotList";
    public static final String SLOT_NAME_KEY = "Name";
    public static final String SLOT_VALUE_KEY = "Value";

    // Cortana API message type.
    public static final String MESSAGE_TYPE_RESPONSE = "Response";
    /**
     * The two message types defined here. Any other MessageType value has no constant.
     */
    public static final String MESSAGE_TYPE_SIGNAL = "Signal";

    // Key of the sender's PendingIntent in the intent extras.
    public static final String SENDER_PENDING_INTENT_KEY = "SenderPendingIntent";

    // Key of the byte array extra in the intent.
    public static final String BYTE_ARRAY_EXTRA_KEY = "ByteArrayExtra";

    /**
     * Error codes.
     */
    public enum ReturnCodeEnum {
        // No error happen.
        Succeed,

        // Received message from intent is null.
        ErrorReceivedIntentIsNull,
        // Received intent's bundle is null.
        ErrorReceivedIntentBundleIsNull,
        // Received message's sender is null.
        ErrorReceivedMessageSenderIsNull,
        // Received message's sender is invalid sender like not cortana,
        // bing or third party app.
        ErrorReceivedMessageSenderIsInvalidSender,
        // Received message's sender package name is not official.
        ErrorReceivedMessageSenderIsNotOfficial,
        // Received message sender package is not installed.
        ErrorReceivedMessageSenderIsNotInstalled,

        // Message we decided to sent has an official receiver, however,
        // its signature does not pass validation.
        ErrorMessageReceiverIsNotOfficial,
        // Message receiver is not installed
        ErrorMessageReceiverIsNotInstalled,
        // Message to be sent is null
        ErrorMessageToBeSentIsNull,

        // Received message from API doesn't provide content to build a message.
        ErrorDecryptedReceivedMessageIsEmpty,
        // Encrypt message we decided to sent failed.
        ErrorEncryptMessageToToBeSentFailed,
        // Message json string provide no message info.
        ErrorMessagePayLoadIsEmpty,
        // Message doesn't contains query information to understand what user
        // wants to achieve.
        ErrorMessageHasNoQueryKey,
        // Message doesn't contains message id.
        ErrorMessageHasNoMessageIdKey,
        // Message doesn't contains RequireResponse key-value pair.
        ErrorMessageHasNoRequireResponseKey,
        // Message doesn't contains a SemanticFrame which indicate the unique
        // purpose user want to achieve.
        ErrorMessageHasNoSemanticFrameKey,
        // Message contained a SemanticFrame value, however, the content is not
        // json object.
        ErrorMessageSemanticFrameFormatWrongIsNotJsonObject,
        // Parse message json string from content meet json exception.
        ErrorParseMessageFailedJsonException,
        // Message's SemanticFrame doesn't contain a domain key.
        ErrorSemanticFrameHasNoDomainKey,
        // Message's SemanticFrame doesn't contain an intent key.
        ErrorSemanticFrameHasNoIntentKey,
        // Message's SemanticFrame doesn't contain an SlotList key.
        ErrorSemanticFrameHasNoSlotListKey,
        // Parse SemanticFrame json string from message meet json exception.
        ErrorParseSemanticFrameFailedJsonException,
        // Parse slotList json array from message meet json exception.
        ErrorParseSemanticFrameSlotListFailedJsonException,
        // SemanticFrame's SlotList value is not a json array.
        ErrorSemanticFrameSlotListFormatWrongIsNotJsonArray,
        // SlotList value of SemanticFrame is not json object.
        ErrorSemanticFrameSlotFormatWrongIsNotJsonObject,
        // Parse Semantic frame slot json string meet Json exception.
        ErrorParseSemanticFrameSlotFailedJsonException,
        // SemanticFrame's slot does not contain Name key.
        ErrorSemanticFrameSlotHasNoNameKey,
        // SemanticFrame's slot does not contain Value key.
        ErrorSemanticFrameSlotHasNoValueKey,

        // Meet json exception when constructing content of message.
        ErrorBuildMessageJsonException,

        // Message to respond to is null.
        ErrorMessageIsNullToResponse,
    }
}
