/*
 * Maps the recent-records reply: each entry carries only the knowledge item it points at, in the
 * same shape the search results use.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

import java.util.List;

/** The user's recently viewed knowledge items. */
public class KnowledgeLogData {
    private List<KnowledgeLogContentEntity> content;

    public List<KnowledgeLogContentEntity> getContent() {
        return content;
    }

    public static class KnowledgeLogContentEntity {
        private KnowledgeNewData.KnowledgeNewInfoContentEntity cyclopedia;

        public KnowledgeNewData.KnowledgeNewInfoContentEntity getCyclopedia() {
            return cyclopedia;
        }
    }
}
