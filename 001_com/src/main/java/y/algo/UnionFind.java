package y.algo;

import java.util.Collection;
import java.util.Iterator;

/** 
 *  the abstraction of a set of disjoint sets of objects,
 *  along with operations to efficiently determine
 *  the equivalence class (set) for a particular object.
 *  
 *  The set is maintained by a forest, each tree of which
 *  corresponds the equivalence class. A element represents
 *  every tree node. The equivalence class representative
 *  of an element is the root of its tree.
 */
class UnionFind {
  public UnionFind() {}

  /**
   * creates and returns a new Element
   */
  public Element makeSet(Object value) {
    return new Element(value);
  }
  
  /**
   * returns the representative of the element and performs path compression
   */
  public Element find(Element e) {
    Element p = e.parent;
    // element is root
    if (p  == null) return e; 
    // search for rep
    Element rep = e;
    while(rep.parent != null) rep = rep.parent;
    // compress path
    while (p != rep) {
      // The second pass repoints every element on the path straight to the root.
      e.parent = rep;
      e = p;
      p = e.parent;
    }
    return rep;
  }
  
  /**
   * Compresses both paths as a side effect.
   */
  public boolean sameSet(Element x, Element y) {
    return (find(x) == find(y));
  }
  
  public void union(Element x, Element y) {
    Element xRep = find(x);
    Element yRep = find(y);
    if (xRep == yRep) return;
    // rank holds the tree size here: the smaller tree goes under the larger, and ties put x under
    // y. Sizes 3 and 2 give 5.
    if (xRep.rank > yRep.rank) {
      yRep.parent = xRep;
      xRep.rank += yRep.rank;
    } else {
      xRep.parent = yRep;
      yRep.rank += xRep.rank;
    }
  }
  
  /**
   *  makes the element a root again and resets the rank
   *  of its former parent to 1
   */
  void detach(Element e) {
    Element p = e.parent;
    if (p != null) {
      // Only the direct parent's rank is reset, regardless of its remaining children; any elements
      // below e stay with e.
      p.rank = 1;
      e.parent = null;
    }
  }
  
  /**
   *  detaches all given elements
   */
  public void detachAll(Collection elements) {
    for(Iterator it = elements.iterator(); it.hasNext();) {
      detach((Element)it.next());
    }
  }

  public Object getValue(Element element) {
    return element.value;
  }
  
  static class Element {
    Element parent;
    int rank = 1;
    Object value;
    
    Element(Object value) {
      this.parent = null;
      this.value = value;
    }
  }

}
