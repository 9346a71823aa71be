package com.privobex.fawjf.sdk.domain;

import java.io.Serializable;

/** Base of the knowledge base's records (menus, DTC entries, schemes) as the server sends them. */
public class KnowledgeBaseEntity implements Serializable {
}
