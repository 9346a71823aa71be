package com.privobex.fawjf.sdk.action;


/** Opens repository$home_page for RXDKnowledgeHomeAction. */
public class RXDKnowledgeHomeExecutor extends RouterActionExecutor<RXDKnowledgeHomeAction> {
    @Override
    protected String obtainActionName(RXDKnowledgeHomeAction action) {
        return "rxd/knowledge/home";
    }

    @Override
    protected String obtainRouterName(RXDKnowledgeHomeAction action) {
        return "repository$home_page";
    }
}
