package com.privobex.fawjf.sdk.action;


/** Opens the knowledge menu (knowledge_home) for RXDKnowledgeHomeAction, with its isHome, vin and userId. */
public class RXDKnowledgeHomeExecutor extends RouterActionExecutor<RXDKnowledgeHomeAction> {
    @Override
    protected String obtainActionName(RXDKnowledgeHomeAction action) {
        return "rxd/knowledge/home";
    }

    @Override
    protected String obtainRouterName(RXDKnowledgeHomeAction action) {
        return "knowledge_home";
    }
}
