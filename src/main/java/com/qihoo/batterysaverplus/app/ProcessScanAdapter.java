package com.qihoo.batterysaverplus.app;

/**
 * An AppConfig.ProcessScanListener that ignores every call; subclasses override those they need.
 */
public class ProcessScanAdapter implements AppConfig.ProcessScanListener {
}
