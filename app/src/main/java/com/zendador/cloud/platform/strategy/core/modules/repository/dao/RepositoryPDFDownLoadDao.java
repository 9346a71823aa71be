/*
 * Lets the item detail code record and look up downloaded PDF files in a local table, using only
 * the generic BusinessTableDao operations.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.dao;

import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.PdfEntity;

/** The downloaded knowledge PDFs, by item id. */
public class RepositoryPDFDownLoadDao extends BusinessTableDao<PdfEntity> {

    public PdfEntity queryByEntityID(int id) {
        return queryById(id);
    }
}
