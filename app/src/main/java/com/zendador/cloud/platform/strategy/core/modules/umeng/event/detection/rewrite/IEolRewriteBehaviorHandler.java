package com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.rewrite;

import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the EOL rewrite. */
public interface IEolRewriteBehaviorHandler {

    /** A finished rewrite: remote or offline, the file, and its outcome. */
    class Rewrite extends BehaviorHandler {
        private Rewrite() {
            super("detection.rewrite.eol.action.rewrite");
        }

        public static Rewrite create(String type, String fileName, boolean successful, String message) {
            Rewrite rewrite = new Rewrite();
            rewrite.put("type", type);
            rewrite.put("fileName", fileName);
            rewrite.put("successful", successful);
            rewrite.put("message", message);
            return rewrite;
        }
    }
}
