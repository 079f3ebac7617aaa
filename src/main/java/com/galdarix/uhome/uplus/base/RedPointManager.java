/*
 * Keeps a tree of named nodes whose holders carry red-point counts and weak references to badge
 * views, and keeps ancestor counts in step with changes made at the leaves. initialize() builds
 * the singleton and registers a default holder provider for Node. The tree must then be supplied
 * through setRedPointTree or loadRedPointTree, because every lookup searches redPointTree. Each
 * public count change targets a leaf, applies one delta to the leaf and to each ancestor
 * visitParents reaches, refreshes their registered views, and saves the tree as JSON through the
 * MAIN bundle's preference editor.
 */
package com.galdarix.uhome.uplus.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * UPLUS主包红点(小红点)管理类
 */
public class RedPointManager {

    /**
     * Preference key under which the serialized tree is stored in the MAIN bundle's preferences.
     */
    public static final String RED_POINT_TREE = "RED_POINT_TREE";

    private static volatile RedPointManager instance;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock keep
     * concurrent first calls from building two instances, while later calls skip the lock.
     */
    public static RedPointManager initialize() {
        if (null == instance) {
            synchronized (RedPointManager.class) {
                if (null == instance) {
                    instance = new RedPointManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike initialize, never creates the instance; it throws IllegalStateException until
     * initialize has run.
     */
    public static RedPointManager getInstance() {
        if (null == instance) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    /**
     * The provider ignores the node name and returns a new Holder, whose count starts at 0.
     */
    public static void prepareToCreateRedPointTree() {
        //注册缺省值提供者生成器
        Node.setDefaultHolderProvider(name -> new RedPointManager.Holder());
    }

    /**
     * Null until setRedPointTree or loadRedPointTree succeeds; every method that searches or saves
     * the tree needs one of those calls first.
     */
    private Node redPointTree;

    //构造函数私有
    private RedPointManager() {
        //准备生成红点树
        prepareToCreateRedPointTree();
    }

    // 获得红点树
    public Node getRedPointTree() {
        return redPointTree;
    }

    // 设置红点树
    public void setRedPointTree(Node rootNode) {
        redPointTree = rootNode;
    }

    /**
     * 注册小红点视图对象(弱引用)
     *
     * @param name 小红点节点名称
     * @param view 小红点视图对象(弱引用)
     */
    public void registerRedPointView(String name, View view) {

        // Accepts inner nodes as well as leaves; registerView sets the view's visibility from the
        // current count right away.
        getHolder(name).registerView(view);
    }

    /**
     * 取消注册小红点视图对象(弱引用)
     *
     * @param name 小红点节点名称
     * @param view 小红点视图对象(弱引用)
     */
    public void unregisterRedPointView(String name, View view) {

        getHolder(name).unregisterView(view);
    }

    /**
     * 获得小红点数量
     *
     * @param name 小红点节点名称
     * @return 小红点数量
     */
    public int getRedPointCount(String name) {

        // An inner node's count is moved by every change made to the leaves below it, so this
        // gives the aggregate for a group.
        Holder holder = getHolder(name);

        return holder.getCount();
    }

    /**
     * 累加1个小红点数量(叶子节点会同时累加其上层节点)
     *
     * @param name 小红点节点名称
     */
    public synchronized void increaseRedPointCount(String name) {

        increaseRedPointCount(name, 1);
    }

    /**
     * 累加小红点数量(叶子节点会同时累加其上层节点)
     *
     * @param name  小红点节点名称
     * @param count 增加的小红点数量
     */
    public synchronized void increaseRedPointCount(String name, int count) {

        // getLeafNode throws IllegalArgumentException for an unknown name or a node that has
        // children, so counts are only ever changed at the leaves.
        Node node = getLeafNode(name);

        Holder holder = getHolder(node);
        // A negative count is allowed here and clamped at 0 by increaseCount, e.g. count 2 with
        // count -5 gives 0.
        holder.increaseCount(count);
        holder.refreshRedPoints(); //刷新节点关联的所有小红点视图

        // Each ancestor reached gets the same count added and its views refreshed, so badges on
        // group entries follow the leaf.
        node.visitParents((parent, path) -> {

            Holder parenHolder = getHolder(parent);
            parenHolder.increaseCount(count);
            parenHolder.refreshRedPoints(); //刷新节点关联的所有小红点视图

            return false;
        });

        // The whole tree is persisted after every single change.
        saveRedPointTree();
    }

    /**
     * 减少1个小红点数量(叶子节点会同时减少其上层节点)
     *
     * @param name 小红点节点名称
     */
    public synchronized void decreaseRedPointCount(String name) {

        decreaseRedPointCount(name, 1);
    }

    /**
     * 减少小红点数量(叶子节点会同时减少其上层节点)
     *
     * @param name  小红点节点名称
     * @param count 小红点数量
     */
    public synchronized void decreaseRedPointCount(String name, int count) {

        decreaseRedPointCount(getLeafNode(name), count);
    }

    /**
     * Shared by the public decrease and by removeAllChildRedPoints; unlike the public entry points
     * it does not check that the node is a leaf.
     */
    private void decreaseRedPointCount(Node node, int count) {

        Holder holder = getHolder(node);
        // The delta is capped at what the node holds, so ancestors lose only what the node
        // actually lost: node 3, parent 5, count 10 gives delta 3, node 0, parent 2.
        final int delta = Math.min(count, holder.getCount());
        holder.decreaseCount(delta);
        holder.refreshRedPoints(); //刷新节点关联的所有小红点视图

        node.visitParents((parent, path) -> {

            Holder parenHolder = getHolder(parent);
            parenHolder.decreaseCount(delta);
            parenHolder.refreshRedPoints(); //刷新节点关联的所有小红点视图

            return false;
        });

        saveRedPointTree();
    }

    /**
     * 重置红点数量为0（恢复缺省值）
     *
     * @param name 小红点节点名称
     */
    public synchronized void resetRedPointCount(String name) {

        Node node = getLeafNode(name);

        Holder holder = getHolder(node);

        // Read before the reset so ancestors can be lowered by exactly the amount the leaf held.
        final int count = holder.getCount();

        holder.resetCount(); //重置为缺省状态
        holder.refreshRedPoints(); //刷新节点关联的所有小红点视图

        node.visitParents((parent, path) -> {

            Holder parenHolder = getHolder(parent);
            parenHolder.decreaseCount(count);
            parenHolder.refreshRedPoints(); //刷新节点关联的所有小红点视图

            return false;
        });

        saveRedPointTree();
    }

    /**
     * 直接设置小红点数量值
     *
     * @param name  点节点名称
     * @param count 小红点数量值
     */
    public synchronized void setRedPointCount(String name, int count) {

        Node node = getLeafNode(name);

        Holder holder = getHolder(node);

        // Example: leaf 2 set to 5 gives offset 3, added to the leaf and to each ancestor; set to
        // 0 gives offset -2, which increaseCount subtracts.
        final int offset = count - holder.getCount();

        // An unchanged value skips the refresh and the save.
        if (offset != 0) {

            holder.increaseCount(offset);
            holder.refreshRedPoints(); //刷新节点关联的所有小红点视图

            node.visitParents((parent, path) -> {

                Holder parenHolder = getHolder(parent);
                parenHolder.increaseCount(offset);
                parenHolder.refreshRedPoints(); //刷新节点关联的所有小红点视图

                return false;
            });

            saveRedPointTree();
        }
    }


    @NonNull
    private Holder getHolder(String name) {
        return getHolder(getNode(name));
    }

    @NonNull
    private Holder getHolder(Node node) {

        // A null holder raises NullPointerException and a holder of another Node.Holder class
        // raises IllegalArgumentException, both naming the node.
        Node.Holder holder = node.holder();
        if (null == holder) {
            throw new NullPointerException("ERROR! Null value holder in node: " + node.name());
        }

        if (!(holder instanceof Holder)) {
            throw new IllegalArgumentException("ERROR! Invalid value holder class: " + holder.getClass() + " of node: " + node.name());
        }

        return (Holder) holder;
    }

    @NonNull
    private Node getLeafNode(String name) {

        Node node = getNode(name);

        if (!node.isLeaf()) {
            throw new IllegalArgumentException("ERROR! Not a leaf node: " + name);
        }

        return node;
    }

    @NonNull
    private Node getNode(String name) {

        // A name that search does not find becomes an IllegalArgumentException instead of a null
        // result.
        Node node = redPointTree.search(name);
        if (null == node) {
            throw new IllegalArgumentException("ERROR! Invalid node name: " + name);
        }

        return node;
    }

    /**
     * 增加红点
     *
     * @param childName  子节点名称
     * @param parentName 父节点名称
     * @return 增加的子节点
     */
    public synchronized Node addRedPoint(String childName, String parentName) {

        Node parentNode = getNode(parentName);
        // The new child's Holder starts at 0, so adding it leaves the parent's and ancestors'
        // counts unchanged and no refresh is needed.
        Node childNode = Node.of(childName).with(new RedPointManager.Holder());

        parentNode.addChildren(childNode);

        saveRedPointTree();

        return childNode;
    }

    /**
     * 删除红点
     *
     * @param parentName 父节点名称
     * @return 删除所有角子节点后的父节点
     */
    public synchronized Node removeAllChildRedPoints(String parentName) {

        Node parentNode = getNode(parentName);

        // Each node the visitor reaches is zeroed and its views refreshed before detaching, so
        // views bound to removed nodes turn invisible.
        parentNode.visitChildren(new Node.Visitor() {
            @Override
            public boolean visit(Node node, LinkedList<Node> path) {

                Holder holder = getHolder(node);
                holder.setCount(0);
                holder.refreshRedPoints(); //刷新节点关联的所有小红点视图

                return false;
            }
        });

        parentNode.removeChildren();

        // Lowers the parent by its whole count and its ancestors by the same amount, then saves:
        // parent 4 under a grandparent at 6 ends as 0 and 2.
        decreaseRedPointCount(parentNode, getHolder(parentNode).getCount());

        return parentNode;
    }

    /**
     * 保存小红点树
     */
    public void saveRedPointTree() {

        // The dump is logged before serialization, so the log shows the state about to be written.
        Log.logger().debug("RedPointManager.saveRedPointTree(): redPointTree.dump() = {}", redPointTree.dump());
        String json = redPointTree.toJson();

        // Goes through the MAIN editor, which encrypts the string and needs UpPreference
        // initialized and the caller's class to pass the MAIN bundle check.
        UpPreference.getInstance("MAIN").putString(RED_POINT_TREE, json);
    }

    /**
     * 加载小红点树
     *
     * @return true:加载成功; false:加载失败
     */
    public boolean loadRedPointTree() {

        boolean result = true;

        try {
            String json = UpPreference.getInstance("MAIN").getString(RED_POINT_TREE);

            // If reading or parsing throws, the exception is printed, false is returned and the
            // tree loaded earlier stays in place.
            redPointTree = Node.fromJson(json, Holder.class);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 小红点缺省值持有者类
     */
    public static class Holder implements Node.Holder {

        private int count;

        /**
         * Marked transient, which Java serialization and common JSON libraries skip; weak
         * references let the views be garbage-collected without unregistering.
         */
        private transient List<WeakReference<View>> viewReferenceList = new LinkedList<>();


        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void resetCount() {
            count = 0;
        }

        /**
         * Clamps at 0 so counts never go negative, e.g. count 1 plus -3 gives 0.
         */
        public void increaseCount(int value) {

            count += value;
            if (count < 0) {
                count = 0;
            }
        }

        /**
         * Same clamp as increaseCount: count 2 decreased by 5 gives 0.
         */
        public void decreaseCount(int value) {

            count -= value;
            if (count < 0) {
                count = 0;
            }
        }

        public void registerView(View view) {

            viewReferenceList.add(new WeakReference<>(view));
            refreshRedPoint(view);
        }

        /**
         * Removes only the first reference whose view equals the argument; cleared references
         * never match, and a null view would throw.
         */
        public void unregisterView(View view) {

            Iterator<WeakReference<View>> iterator = viewReferenceList.iterator();
            while (iterator.hasNext()) {
                WeakReference<View> referenceView = iterator.next();
                if (view.equals(referenceView.get())) {
                    iterator.remove();
                    break;
                }
            }
        }

        /**
         * Drops cleared references while refreshing, so the list sheds views that have been
         * collected.
         */
        public void refreshRedPoints() {

            Iterator<WeakReference<View>> iterator = viewReferenceList.iterator();
            while (iterator.hasNext()) {
                WeakReference<View> referenceView = iterator.next();
                View view = referenceView.get();
                if (null == view) {
                    iterator.remove();
                } else {
                    refreshRedPoint(view);
                }
            }
        }

        private void refreshRedPoint(View view) {

            // INVISIBLE rather than GONE, so the badge keeps its layout space when the count is 0.
            view.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public String dump() {

            // The list is joined using each WeakReference's own toString, not the views' text.
            return "count=" + count + ", viewList=[" + TextUtils.join(", ", viewReferenceList) + "]";
        }
    }
}
