/*
 * Keeps an ordered list of CAN frames to send, using a 1-based order_ column. Every full query
 * goes through queryByOrder. That method reads the rows ascending by order_, renumbers them 1..n
 * and saves them back, so gaps close on the next read. save reuses the id of a row with the same
 * CAN id and data, or appends a new row at the end. moveUp and moveDown swap a row's order with
 * its neighbour's.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.domain.CanSendDataInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanMessageTableDao extends BusinessTableDao<CanSendDataInfoEntity> {

    private static class Inner {
        static CanMessageTableDao INSTANCE = new CanMessageTableDao();
    }

    public static CanMessageTableDao get(){
        try {
            return Inner.INSTANCE;
        }catch (Exception e) {
        }
        return new CanMessageTableDao();
    }

    /**
     * Matches on CAN id and data only, ignoring frame type and format. Returns the first match, or
     * null.
     */
    public CanSendDataInfoEntity query(CanSendDataInfoEntity entity) {
        QueryBuilder<CanSendDataInfoEntity> builder = new QueryBuilder<>(CanSendDataInfoEntity.class);

        WhereBuilder whereBuilder = new WhereBuilder(CanSendDataInfoEntity.class);
        whereBuilder.equals("can_id_", entity.getCanId())
                .andEquals("can_data_",entity.getCanData());
        builder.where(whereBuilder);

        List<CanSendDataInfoEntity> result = query(builder);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Finds the row at one position in the list, or null when no row holds that order.
     */
    public CanSendDataInfoEntity queryByOrder(Long order){
        QueryBuilder<CanSendDataInfoEntity> builder = new QueryBuilder<>(CanSendDataInfoEntity.class);
        builder.whereEquals("order_",order);

        List<CanSendDataInfoEntity> result = query(builder);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public long save(CanSendDataInfoEntity entity) {
        if(entity == null){
            return -1;
        }

        // A new entity whose CAN id and data match a stored row takes that row's id. Otherwise it
        // is placed after the renumbered list, so with 3 stored rows its order becomes 4. Its
        // hashCode, taken after the order is set, becomes its id.
        if(entity.getEntityId() <= 0){
            CanSendDataInfoEntity oldEntity = query(entity);
            if(oldEntity != null){
                entity.setEntityId(oldEntity.getEntityId());
            }else {
                // Calling queryByOrder here also renumbers and saves every stored row before the
                // new one is added.
                entity.setOrder(queryByOrder().size() + 1L);
                entity.setEntityId(entity.hashCode());
            }
        }

        return super.save(entity);
    }

    @Override
    public ArrayList<CanSendDataInfoEntity> query() {
        return queryByOrder();
    }

    public ArrayList<CanSendDataInfoEntity> queryByOrder() {
        ArrayList<CanSendDataInfoEntity> entities =
                query(QueryBuilder.create(CanSendDataInfoEntity.class).appendOrderAscBy("order_"));
        // Renumbering keeps order_ contiguous, which moveUp and moveDown rely on to find
        // neighbours at order - 1 and order + 1.
        for(int i=0; i<entities.size(); i++){
            entities.get(i).setOrder((long)i + 1);
        }
        // Writes every row back on each read, even when no number changed.
        save(entities);
        return entities;
    }

    /**
     * Unlike query(entity), this also requires the frame type and frame format to match. Returns
     * null when no row matches.
     */
    public CanSendDataInfoEntity find(CanSendDataInfoEntity entity) {
        String sendValue = entity.getCanId();
        String data = entity.getCanData();
        int frameType = entity.getFrameType();
        int frameFormat = entity.getFrameFormat();
        WhereBuilder whereBuilder = WhereBuilder.create(CanSendDataInfoEntity.class)
                .equals("can_id_", sendValue)
                .andEquals("can_data_", data)
                .andEquals("frame_type_", frameType)
                .andEquals("frame_format_", frameFormat);

        ArrayList<CanSendDataInfoEntity> canSendDataInfoEntities = query(QueryBuilder.create(CanSendDataInfoEntity.class)
                .where(whereBuilder));
        if (!Check.isEmpty(canSendDataInfoEntities)) {
            return canSendDataInfoEntities.get(0);
        }
        return null;
    }

    /**
     * Swaps the row's order with the row one position above it. Returns -1 if the entity is null,
     * is not stored, or is already first.
     */
    public long moveUp(CanSendDataInfoEntity entity){
        if(entity == null){
            return -1;
        }

        CanSendDataInfoEntity targetEntity = query(entity);
        if(targetEntity != null){
            Long order = targetEntity.getOrder();
            if(order != null && order.intValue() > 1){
                Long orderBefore = order -  1;
                // Assumes a row exists at order - 1, which holds after queryByOrder has renumbered
                // the list.
                CanSendDataInfoEntity orderBeforeEntity = queryByOrder(orderBefore);
                orderBeforeEntity.setOrder(order);
                targetEntity.setOrder(orderBefore);
                // Both rows are written in one update; for example, rows at positions 2 and 3
                // become 3 and 2.
                return update(Arrays.asList(targetEntity,orderBeforeEntity));
            }
        }
        return -1;
    }

    /**
     * Mirror of moveUp toward the end of the list. Returns -1 if the entity is null, is not
     * stored, or is already last.
     */
    public long moveDown(CanSendDataInfoEntity entity){
        if(entity == null){
            return -1;
        }

        CanSendDataInfoEntity targetEntity = query(entity);
        if(targetEntity != null){
            Long order = targetEntity.getOrder();
            // The row count serves as the last position, which is correct only while orders run
            // 1..n.
            long maxOrder = queryCount();
            if(order != null && order.intValue() < maxOrder){
                Long orderNext = order + 1;
                CanSendDataInfoEntity orderNextEntity = queryByOrder(orderNext);
                orderNextEntity.setOrder(order);
                targetEntity.setOrder(orderNext);
                return update(Arrays.asList(targetEntity,orderNextEntity));
            }
        }
        return -1;
    }

}
