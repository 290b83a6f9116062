/*
 * Keeps one MaterialId per thread in a static InheritableThreadLocal. All instances share it,
 * child threads start with their parent's value, and threads that never set one read null.
 */
package com.rendatra.codes.utilities;

import com.rendatra.codes.type.MaterialId;

public class MaterialIdContext {

  private static ThreadLocal context = new InheritableThreadLocal() {
      protected synchronized Object initialValue() {
        return null;
      }
    };

  public void setMaterialId(MaterialId materialId) {
    context.set(materialId);
  }

  public MaterialId getMaterialId() {
    return (MaterialId) context.get();
  }


}
