package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an ECU selection tree: named children, and at the leaves a list value. ECU infos make the tree
 * ECU name (assembly) -> ECU model (config) -> the ECUs (protocols).
 */
public class EcuSelectNodeModelWrapper {
    protected final Map<String, EcuSelectNodeModelWrapper> nodes = new LinkedHashMap<>();
    protected Object value;

    public static EcuSelectNodeModelWrapper convertEcuInfos(List<EcuInfoEntity> ecuInfos) {
        EcuSelectNodeModelWrapper root = new EcuSelectNodeModelWrapper();
        for (EcuInfoEntity ecu : ecuInfos) {
            root.add(ecu, ecu.ecuName, ecu.ecuModel);
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    protected void add(Object item, String... path) {
        EcuSelectNodeModelWrapper node = this;
        for (String name : path) {
            EcuSelectNodeModelWrapper child = node.nodes.get(name);
            if (child == null) {
                node.nodes.put(name, child = new EcuSelectNodeModelWrapper());
            }
            node = child;
        }
        if (node.value == null) {
            node.value = new ArrayList<>();
        }
        ((List<Object>) node.value).add(item);
    }

    /** The child of that name, or an empty node (no children, no value) when there is none. */
    public EcuSelectNodeModelWrapper getDefaultNode(String name) {
        EcuSelectNodeModelWrapper node = nodes.get(name);
        return node == null ? new EcuSelectNodeModelWrapper() : node;
    }

    public List<String> getNodeNames() {
        return new ArrayList<>(nodes.keySet());
    }

    public Object getValue() {
        return value;
    }
}
