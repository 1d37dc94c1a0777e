package y.util;

import java.util.Comparator;
import java.util.Iterator;

/**
 * This class implements a double linked skip list.
 * <p>
 * A skip list is a hierarchy of linked lists that connect increasingly sparse
 * subsequences of the items.
 * </p>
 * <p>
 * The implementation contains of three parts:
 * <li>An Object level containing the actual data</li>
 * <li>A link hierarchy for searching</li>
 * <li>headnodes and tailnodes to avoid exceptions</li>
 * </p>
 * <p>
 * The head and tail nodes of the lowest level are fixed. The head and tail nodes
 * of the topmost level are called TopHead and TopTail.
 * </p>
 * <pre>
 *   Insertion:
 *      -Create the missing top levels, each containing only the new cell.
 *      -Search the position of the new cell on the highest existing level it reaches.
 *      -Go down the levels and insert a new cell on each of them, connected
 *      with the cell inserted on the level above.
 * </pre>
 */

public class SkipList {
    //our comparator
    private Comparator comparator;
    //the level hierarchy
    private final Cell head, tail;
    /**
     * These start as head and tail and always name the guards of the current highest level. Guard
     * cells are chained to each other through above and below.
     */
    private Cell topHead, topTail;
    //the number of levels
    private int levels;
    //the number of contained objects
    private int size;

    //creates a random generator
    private YRandom random = new YRandom(42);

    /**
     * Creates a new skip List with natural ordering. This list
     * should contain only Comparable objects.
     * @see SkipList#SkipList(java.util.Comparator comparator) Comparator-based constructor
     */
    public SkipList() {
        // Without a comparator, every stored object must be Comparable to the others, or the
        // comparisons throw.
        this(Comparators.createComparableComparator());
    }

    /**
     * Creates a new skip List with the given comparator.
     * @param comparator the comparator defining the ordering of this list
     */
    public SkipList(Comparator comparator) {
        //create the level hierarchy...
        head = topHead = new Cell();
        // Head and tail are the fixed bottom-level guards. Cells with a null prev or next are
        // treated as guards by compareToCell, succCell and predCell, so both guards must keep
        // their outer link null.
        tail = topTail = new Cell();
        head.next = tail;
        tail.prev = head;
        this.comparator = comparator;
        size = 0;
        // An empty list has one level and no cells. levels counts guard pairs, so it is always at
        // least 1.
        levels = 1;
    }

    /**
     * Insert a cell with the info.
     * @param info the object in the cell
     * @return the cell created
     */
    public Cell insertCell(Object info) {
        Cell prev; //the lowest smaller cell in the current level

        //get a random level for the insertion...
        int heightRand = randomHeight();

        //start at the top level...
        prev = topHead;

        //... and run down
        while (compareToCell(info, prev.next) > 0) {
            // This first pass finds the last cell on the top level that is smaller than info.
            // Equal keys are not skipped, so a new cell goes before existing equal ones.
            prev = prev.next;
        }

        //the level prev is currently on
        int level = levels;

        Cell newC; //the new cell on a newly created level
        Cell objectInserted; //the new cell on an existing level
        // When new levels are created, the topmost new cell is made first, so lowestNewCell is the
        // one that must be linked to the top cell on the existing levels.
        Cell lowestNewCell = null; //the lowest cell on the newly created levels
        Cell levelCell = null; //the cell inserted on the previous level

        //create the missing top levels, each containing only the new cell
        while (levels < heightRand) {
            newC = new Cell();
            newC.info = info;
            //get the new levels guards
            Cell newTopHead = new Cell();
            Cell newTopTail = new Cell();

            //connect the new cells with the border
            newTopHead.below = topHead;
            topHead.above = newTopHead;
            topHead = newTopHead;
            newTopTail.below = topTail;
            topTail.above = newTopTail;
            topTail = newTopTail;
            newTopTail.prev = newC;
            newTopHead.next = newC;
            newC.prev = newTopHead;
            newC.next = newTopTail;
            // The first cell created here is the lowest new one. Each later cell goes on a new
            // level above it, linked through above and below.
            if (levelCell != null) {
                newC.below = levelCell;
                levelCell.above = newC;
            } else {
                lowestNewCell = newC;
            }
            levelCell = newC;
            ++levels;
        }

        //run down to the highest existing level of the new cell
        while (level > heightRand) {
            prev = prev.below;
            --level;
            while (compareToCell(info, prev.next) > 0) {
                prev = prev.next;
            }
        }

        //insert the new cell on every level down to the lowest one
        levelCell = lowestNewCell;
        // Fill the levels from the highest one the cell reaches down to the bottom. Following
        // prev.below ends at null after the bottom level, which stops the loop.
        while (true) {
            objectInserted = new Cell(); //insert a new object after prev

            //connect the new cell in each list, with prev as predecessor
            objectInserted.info = info;
            objectInserted.prev = prev;
            objectInserted.next = prev.next;
            prev.next.prev = objectInserted;
            prev.next = objectInserted;

            //connect it with the cell on the level above
            if (levelCell != null) {
                objectInserted.above = levelCell;
                levelCell.below = objectInserted;
            }
            levelCell = objectInserted;
            prev = prev.below;
            if (prev == null) {
                break;
            }
            // On the lower level, keep walking forward from the cell that lies under the old
            // predecessor. This keeps the search within one gap, which is what gives skip-list
            // search its logarithmic cost.
            while (compareToCell(info, prev.next) > 0) {
                prev = prev.next;
            }
        }

        ++size;
        //return the cell on the lowest level
        return objectInserted;

    }

    /**
     * Creates a random height for a node.
     */
    private int randomHeight() {

        // Each extra level is taken with probability 1/2, so heights 1, 2, 3 appear about 1/2,
        // 1/4, 1/8 of the time. After eleven straight true results the height is capped at 12.
        int height = 1;
        while (true) {
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            ++height;
            if (!random.nextBoolean()) {
                return height;
            }
            // This branch is reached only after eleven true draws, so it returns 12. The loop
            // never repeats.
            return height + 1;
        }
    }

    /**
     * Removes elements starting at from until to from the data structure. Upper levels
     * that become empty are removed.
     * @param from the first cell to remove
     * @param to the last cell to remove
     */
    public void clear(Cell from, Cell to) {
        //NOTE: after calling clear, the combination from-to will
        //NOT be valid anymore and it may lead to errors to
        //use it in connection with them. All values will be invalid then !!!

        if (from == to) {
            // A one-cell range goes through removeCell, which also clears that cell's links.
            removeCell(from);
            return;
        }

        // The cells in from..to keep their own links. Only the neighbours around the range are
        // reconnected, which is why from and to must not be used after this call.
        Cell prev = from.prev;
        Cell next = to.next;

        //just connect and sink !!!
        for (int i = 0; i < levels; i++) {
            prev.next = next;
            next.prev = prev;
            // To move one level up, walk outward to the nearest cell that has a cell on that
            // level. Guards always do, so the walk ends at a guard at the latest.
            if (i != levels - 1) {
                //search the nearest cells reaching the next level...
                while (prev.above == null) {
                    prev = prev.prev;
                }
                prev = prev.above;
                while (next.above == null) {
                    next = next.next;
                }
                next = next.above;
            }
        }
        //remove top levels that became empty
        trimTopLevels();
        // The size is counted by walking from..to on the bottom level. That still works because
        // the removed cells keep their next links. Example: from, x, to gives two steps plus one,
        // so 3.
        Cell last = to;

        Cell cursor = from;
        while (cursor != last) {
            cursor = cursor.next;
            size--;
        }
        --size; //with from..
    }

/**
     * Inserts the specified element as a cell in this SkipList
     * at a position after the specified cell.
     */
    public Cell insertAfter(Cell cell, Object o) {
        // A null cell means inserting at the front. On an empty list this falls back to a normal
        // sorted insert.
        if (cell == null) {
            if (size == 0) {
                return insertCell(o);
            } else {
                return insertBefore(firstCell(), o);
            }
        } else {
            // No comparator is used here. The caller decides the position, so the list stays
            // sorted only if o fits between cell and cell.next.
            return insertBetween(o, cell, cell.next);
        }

    }
/**
     * Inserts the specified element as a cell in this SkipList
     * at a position before the specified cell.
     */
    public Cell insertBefore(Cell cell, Object o) {

        if (cell == null) {
            if (size == 0) {
                return insertCell(o);
            } else {
                return insertAfter(lastCell(), o);
            }
        } else {
            return insertBetween(o, cell.prev, cell);
        }
    }

    //inserts a new Cell with the given objectInserted between the given cells
    private Cell insertBetween(Object objectInserted, Cell prev, Cell next) {
        int levelCell = randomHeight();
        //need to know how much levels to create ...
        for (; levels < levelCell;) {
            //TopHead and TopTail need to be raised
            Cell newTopHead = new Cell();
            Cell newTopTail = new Cell();

            newTopHead.below = topHead;
            topHead.above = newTopHead;
            topHead = newTopHead;
            newTopTail.below = topTail;
            topTail.above = newTopTail;
            topTail = newTopTail;
            newTopHead.next = newTopTail;
            newTopTail.prev = newTopHead;

            ++levels;
        }

        Cell bottom = null;
        Cell top = null;

        for (int i = 0; ; ) {
            //now we need to establish the binding and the entry
            Cell newCell = new Cell();

            //connect the new cell in each list, with prev as predecessor
            newCell.info = objectInserted;
            newCell.prev = prev;
            newCell.next = next;

            prev.next = newCell;
            next.prev = newCell;

            // Here the first cell built is the bottom one, which is returned. Each later cell is the
            // next level up, linked through above.
            if (top != null) {
                newCell.below = top;
                top.above = newCell;
            } else {
                bottom = newCell;
            }
            top = newCell;

            //stop when the cell has reached its height
            ++i;
            // This stops after levelCell cells have been built, one per level. By then all levels
            // up to levelCell exist because of the loop above.
            if (i >= levelCell) {
                break;
            }

            //walk back to the nearest cell reaching the next level and go up
            while ((prev.above == null)) {
                prev = prev.prev;
            }
            prev = prev.above;

            //do the same for the next entry

            while ((next.above == null)) {
                next = next.next;
            }
            next = next.above;

        }
        ++size;
        //return the cell on the lowest level
        return bottom;
    }

    private void touch() {

    }

    public int size() {
        return size;
    }

    //removes a cell including all the levels

    /**
     * Deletes one cell an all cells connected (all levels).
     * @param cell this cell will be deleted.
     */
    public void removeCell(Cell cell) {
        Cell prev, next, nowCell;

        //just connect and sink !!!
        nowCell = cell;
        // Walk the tower upward through above, unlinking each level. The tower's own links are
        // cleared so that nothing refers to it any more.
        do {
            prev = nowCell.prev;
            next = nowCell.next;
            Cell above = nowCell.above;
            //delete reference...
            nowCell.above = null;
            nowCell.below = null;
            nowCell.next = null;
            nowCell.prev = null;

            prev.next = next;
            next.prev = prev;

            //NOTE: now all cells are correctly connected in the levels
            //but there may be unneeded cells in the topmost levels,
            //which need to be removed later
            nowCell = above;
        } while (nowCell != null);
        //remove top levels that became empty
        trimTopLevels();
        //Adjust the size
        --size;
    }

    //cuts the empty topmost levels
    private void trimTopLevels() {
        // Only the topmost levels are trimmed, and only while they hold no cells. The bottom level
        // is kept even when the list is empty.
        while (levels > 1 && topHead.next == topTail) {
            topTail = topTail.below;
            topHead = topHead.below;

            //delete the references to the Cells you have doomed
            Cell remainingTopTail = topTail;
            Cell remainingTopHead = topHead;
            // Cut the link from the remaining top guards to the dropped level.
            remainingTopTail.above = remainingTopHead.above = null;
            --levels;
        }
    }

    //Removes all elements from the list.
    public void clear() {
        size = 0;
        levels = 1;
        head.next = tail;
        tail.prev = head;
        // Dropping the guard links discards all upper levels and every cell at once. Old cells are
        // not cleared, so cells handed out earlier must not be reused.
        head.above = tail.above = null;
        topHead = head;
        topTail = tail;
    }

    /**
     * Returns cell directly after the given cell or <code>null</code> if no such cell exists.
     */
    public Cell succCell(Cell cell) {
        Cell next = cell.next;
        // A guard is recognized by a null outer link. Passing a guard or a removed cell to this
        // method fails.
        if (next.next == null) {
            return null;
        }
        return next;
    }

    /**
     * Returns cell directly before the given cell or <code>null</code> if no such cell exists.
     */
    public Cell predCell(Cell cell) {
        Cell prev = cell.prev;
        if (prev.prev == null) {
            return null;
        }
        return prev;
    }

    /**
     * Returns first cell or <code>null</code> if no such cell exists.
     */
    public Cell firstCell() {
        return succCell(head);
    }

    /**
     * Returns last cell or <code>null</code> if no such cell exists.
     */
    public Cell lastCell() {
        return predCell(tail);
    }

    /**
     * The iterator walks the bottom level in order, starting after head.
     */
    public Iterator iterator() {
        return new CellIterator(head);
    }

    /**
     * Retrieves the cell representing the given key.
     * @param key the key to search for
     * @return the retrieved cell, null if the key can't be found
     */
    public Cell findCell(Object key) {
        Cell level;
        level = topHead;
        while (true) {
            // Move right while the key is greater than the next cell, then drop one level. The
            // result is the last bottom-level cell before the first cell that is not smaller than
            // the key.
            if (compareToCell(key, level.next) > 0) {
                level = level.next;
                continue;
            }
            if (level.below == null) {
                break;
            }
            level = level.below;
        }
        //we are at the highest cell smaller than key on the lowest level
        if (compareToCell(key, level.next) == 0) {
            return level.next;
        }
        return null;
    }

    /**
     * Returns the cell with the greatest object smaller than the given key.
     * @param key the key to search for
     * @return the cell smaller than the key, <code>null</code> if there
     * doesn't exists one
     */
    public Cell findPredecessor(Object key) {
        Cell level; //current level starting at the highest level
        level = topHead;
        while (true) {
            // The search is the same as in findCell. A head guard has a null prev and is mapped to
            // null.
            if (compareToCell(key, level.next) > 0) {
                level = level.next;
            } else if (level.below != null) {
                level = level.below;
            } else {
                break;
            }
        }
        //the found cell is the last one smaller than the key or the head if
        //there doesn't exists a smaller element
        return (level.next != null && level.prev != null) ? level : null;
    }

    /**
     * Returns the cell with the smallest object greater than the given key.
     * @param key the key to search for
     * @return the cell greater than the key, <code>null</code> if there doesn't
     * exists one
     */
    public Cell findSuccessor(Object key) {
        Cell level; //current level starting at the highest level
        level = topTail;
        while (true) {
            // This mirrors findPredecessor, starting from the top tail and moving left. A tail
            // guard has a null next and is mapped to null.
            if (compareToCell(key, level.prev) < 0) {
                level = level.prev;
            } else if (level.below != null) {
                level = level.below;
            } else {
                break;
            }
        }
        //the found cell is the first one greater than the key or the tail if there
        //doesn't exists a greater element
        return (level.next != null && level.prev != null) ? level : null;
    }

    /**
     * Compares a key with the object of a cell.
     * @return negative, zero or positive if key is smaller, equal or greater
     */
    private int compareToCell(Object key, Cell cell) {
        // The head compares as smaller than every key and the tail as greater. The searches
        // therefore never pass a guard, and the comparator never sees a guard's null info.
        if (cell.prev == null) {
            //we reached the head of one level
            return 1;
        }
        if (cell.next == null) {
            //we reached the tail of one level
            return -1;
        }
        return comparator.compare(key, cell.info);
    }


    private class CellIterator implements Iterator {
        private Cell currentCell;
        private Cell lastReturned;

        public CellIterator(Cell currentCell) {
            this.currentCell = succCell(currentCell);
        }

        public boolean hasNext() {
            return (currentCell != null);
        }

        public Object next() {
            lastReturned = currentCell;
            Object info = currentCell.info;
            this.currentCell = succCell(currentCell);
            return info;
        }

        public void remove() {
            // This removes the cell last returned by next(). Calling remove before next passes
            // null, and calling it twice in a row passes an unlinked cell.
            removeCell(lastReturned);
        }
    }

    public static class Cell {
        Cell next, prev; //links to the neighbours on the same level
        Cell above, below; //link between the current level to the next higher or lower level
        Object info; //the stored object

        /**
         * Returns cell directly after this cell or <code>null</code> if no such cell exists.
         */
        public Cell succ() {
            //the cell directly behind this cell or null if there doesn't exists one
            Cell next = this.next;
            if (next.next == null) {
                return null;
            }
            return next;
        }

        /**
         * Returns cell directly before this cell or <code>null</code> if no such cell exists.
         */
        public Cell pred() {
            //the cell directly before this cell or null if there doesn't exists one
            Cell prev = this.prev;
            if (prev.prev == null) {
                return null;
            }
            return prev;
        }

        /**
         * Returns the user object specified in the {@link y.util.SkipList#insertCell(java.lang.Object) insertCell}
         * method.
         */
        public Object getInfo() {
            return info;
        }
    }

    /**
     * Creates a simple string representation for debug purposes
     */
    public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("SkipList{ size: ");
		buffer.append(size());
		buffer.append("; ");

		for(Iterator iterator = iterator(); iterator.hasNext(); ) {
			buffer.append(iterator.next()).append(", ");
		}

		buffer.append("}");

		return buffer.toString();
	}
}
