package com.cytavel.gifttalk.bean;

/**
 * Implemented by responses that carry paging.
 */
public interface IPaging {

  public abstract Paging getPaging();

  public abstract void setPaging(Paging paging);
}
