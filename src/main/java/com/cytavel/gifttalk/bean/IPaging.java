/*
 * Contract for objects that carry a Page of paging data.
 */
package com.cytavel.gifttalk.bean;

import com.evsato.android.module.function.network.bean.Page;

public interface IPaging {

  public abstract Page getPaging();

  public abstract void setPaging(Page paging);
}
