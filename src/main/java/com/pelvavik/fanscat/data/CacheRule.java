/*
 * Process-wide registry mapping request codes to cache rules, created on first getInstance and
 * holding one rule: code 1, always active. CacheStore writes any code that has a rule but reads a
 * code back only while its rule is active.
 */
package com.pelvavik.fanscat.data;

import android.content.Context;
import android.util.SparseArray;

public class CacheRule {
  private SparseArray<CacheRuleCheck> rules;
  private static CacheRule instance;

  /**
   * Synchronized so that concurrent first calls create a single instance; the context argument is
   * ignored after the first call.
   */
  public static synchronized CacheRule getInstance(Context context) {
    if (instance == null)
      instance = new CacheRule(context);
    return instance;
  }

  private CacheRule(Context context) {
    rules = new SparseArray<CacheRuleCheck>();
    rules.append(1, new ConstantRule(true));
  }

  /**
   * Codes without a rule count as inactive.
   */
  public boolean isRuleActive(int requestCode) {
    CacheRuleCheck ruleCheck = rules.get(requestCode);
    if (ruleCheck == null)
      return false;
    return ruleCheck.isActive();
  }

  public boolean hasRule(int requestCode) {
    return rules.get(requestCode) != null;
  }

  public static interface CacheRuleCheck {
    boolean isActive();
  }

  public static class ConstantRule implements CacheRuleCheck {
    private boolean active;

    public ConstantRule(boolean active) {
      this.active = active;
    }

    @Override
    public boolean isActive() {
      return active;
    }

  }

  public static class UpdateRule implements CacheRuleCheck {
    public UpdateRule(Context context) {

    }

    @Override
    public boolean isActive() {
      long time = 0;
      time += 600000L;// 10m
      if (time > System.currentTimeMillis())
        return true;
      return false;
    }

  }
}
