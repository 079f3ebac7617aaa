/*
 * A named graph node may have several parents and children, and each link is recorded on both ends
 * by the add and remove methods. Nodes are found by dotted paths such as "a.b.c", walked with
 * Visitor callbacks, and printed as an indented tree. For JSON, only one direction of links is
 * written; fromJson reads it back and build() rebuilds the other direction with the visitor walks.
 * New nodes get their Holder from a static, replaceable DefaultHolderProvider.
 */
package com.galdarix.uhome.uplus.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple Generic Node.
 * If a tag must be added, the developers should implement the {@link Node.Tag} interface.
 */
public class Node {
    /**
     * The name contains SPLITTER, so of() rejects it; createRootNode is the only way to get a node
     * with this name.
     */
    public static final String ROOT = ".root";
    /**
     * Path separator used by search and find, which is why of() forbids it inside names.
     */
    public static final String SPLITTER = ".";
    /**
     * Sentinel holder returned by the default provider; dump() leaves it out of the output.
     */
    public static final Holder EMPTY_HOLDER = () -> "EMPTY_HOLDER";

    /**
     * If set to null, new nodes get a null holder instead of EMPTY_HOLDER.
     */
    private static DefaultHolderProvider defaultHolderProvider = name -> EMPTY_HOLDER;

    private Holder holder;
    private Tag tag;

    /**
     * Gson can create a Node without running these initializers, so after fromJson a list absent
     * from the JSON may be null until initialize() runs.
     */
    private List<Node> parentList = new LinkedList<>();
    private List<Node> childList = new LinkedList<>();

    private final String name;

    private Node(String name) {
        this.name = name;
    }

    public static DefaultHolderProvider getDefaultHolderProvider() {
        return defaultHolderProvider;
    }

    public static void setDefaultHolderProvider(DefaultHolderProvider provider) {
        Node.defaultHolderProvider = provider;
    }

    private static Holder getDefaultHolder(String name) {
        return defaultHolderProvider == null ? null : defaultHolderProvider.provide(name);
    }

    public static Node of(String name) {
        // Rejects null, blank or whitespace-only names and any name containing ".", so every
        // created name is a single path segment.
        if (name == null || name.trim().isEmpty() || name.contains(SPLITTER)) {
            throw new IllegalArgumentException("Illegal node name");
        }

        Node node = new Node(name);
        node.with(getDefaultHolder(name));
        return node;
    }

    public static Node createRootNode() {
        Node root = new Node(ROOT);
        root.with(getDefaultHolder(ROOT));
        return root;
    }

    public String name() {
        return name;
    }

    public Tag tag() {
        return tag;
    }

    public Node tag(Tag tag) {
        return setTag(tag);
    }

    public Node setTag(Tag tag) {
        this.tag = tag;
        return this;
    }

    public Node with(Holder holder) {
        return setHolder(holder);
    }

    public Holder holder() {
        return holder;
    }

    public Node holder(Holder holder) {
        return setHolder(holder);
    }

    public Node setHolder(Holder holder) {
        this.holder = holder;
        return this;
    }

    public List<Node> parents() {
        return parentList;
    }

    public Node parents(Node... parents) throws IllegalStateException {
        return addParents(parents);
    }

    /**
     * Each parent is linked in both directions; a node already present (by identity, since equals
     * is not overridden) is not added twice. A null entry throws after earlier entries have
     * already been linked.
     */
    public Node addParents(Node... parents) throws IllegalStateException {
        for (Node parent : parents) {
            if (parent == null) {
                throw new IllegalStateException("Null parents of node: " + this.name);
            }

            addParentImpl(parent);
            parent.addChildImpl(this);
        }
        return this;
    }

    private void addParentImpl(Node parent) {
        if (!parentList.contains(parent)) {
            parentList.add(parent);
        }
    }

    public List<Node> children() {
        return childList;
    }

    public Node children(Node... children) throws IllegalStateException {
        return addChildren(children);
    }

    public Node addChildren(Node... children) throws IllegalStateException {
        for (Node child : children) {
            if (child == null) {
                throw new IllegalStateException("Null children of node: " + this.name);
            }
            addChildImpl(child);
            child.addParentImpl(this);
        }
        return this;
    }

    private void addChildImpl(Node child) {
        if (!childList.contains(child)) {
            childList.add(child);
        }
    }

    public Node recursiveChildren(Node... children) {
        return addRecursiveChildren(children);
    }

    /**
     * Links the arguments as a chain: a.addRecursiveChildren(b, c, d) gives a→b, b→c, c→d and
     * returns a, not d.
     */
    public Node addRecursiveChildren(Node... children) {
        Node parent = this;
        for (Node child : children) {
            parent.children(child);
            parent = child;
        }
        return this;
    }

    public void removeParent(Node parent) {
        parent.removeChildImpl(this);
        removeParentImpl(parent);
    }

    private void removeParentImpl(Node parent) {
        parentList.remove(parent);
    }

    /**
     * The loop edits each parent's childList, not this node's parentList, so iterating here is not
     * disturbed; the list is cleared afterwards.
     */
    public void removeParents() {
        for (Node parent : parentList) {
            parent.removeChildImpl(this);
        }
        parentList.clear();
    }

    public void removeChild(Node child) {
        child.removeParentImpl(this);
        removeChildImpl(child);
    }

    private void removeChildImpl(Node child) {
        childList.remove(child);
    }

    public void removeChildren() {
        for (Node child : childList) {
            child.removeParentImpl(this);
        }
        childList.clear();
    }

    public void remove() {
        removeParents();
        removeChildren();
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    /**
     * Depth-first lookup that matches this node or any descendant, returning the first hit in
     * child order. For "a.b.c" the first segment "a" is searched anywhere in the subtree, then
     * "b.c" is resolved by find through direct children only.
     */
    public Node search(String searchName) {
        Node node = this;
        int index = searchName.indexOf(SPLITTER);
        if (index < 0) {
            if (!this.name.equals(searchName)) {
                for (Node child : childList) {
                    node = child.search(searchName);
                    if (node != null) {
                        return node;
                    }
                }
                return null;
            }
            return node;
        } else {
            Node temp = search(searchName.substring(0, index));
            if (temp != null) {
                return temp.find(searchName.substring(index + 1));
            } else {
                return null;
            }
        }
    }

    /**
     * Unlike search, each segment must be a direct child of the previous one; "b.c" returns the
     * child c of this node's child b, or null if either is missing.
     */
    public Node find(String searchName) {
        int index = searchName.indexOf(SPLITTER);
        if (index < 0) {
            for (Node child : childList) {
                if (child.name.equals(searchName)) {
                    return child;
                }
            }
            return null;
        } else {
            Node temp = find(searchName.substring(0, index));
            return temp != null ? temp.find(searchName.substring(index + 1)) : null;
        }
    }

    /**
     * Starts with this node's children; the node itself is never passed to the visitor.
     */
    public void visit(Visitor visitor) {
        visitChildren(visitor);
    }

    public void visit(Visitor visitor, List<Node> visitedNodes) {
        visitChildren(visitor, visitedNodes);
    }

    public void visit(Visitor visitor, List<Node> visitedNodes, LinkedList<Node> visitedPath) {
        visitChildren(visitor, visitedNodes, visitedPath);
    }

    public void visitChildren(Visitor visitor) {
        visitChildren(visitor, new ArrayList<>());
    }

    public void visitChildren(Visitor visitor, List<Node> visitedNodes) {
        visitChildren(visitor, visitedNodes, new LinkedList<>());
    }

    /**
     * In the first loop, each unvisited child is offered to the visitor with the child at the head
     * of visitedPath (push adds at the front). The first child for which the visitor returns true
     * ends this call, so nothing below this node is descended. If all return false, the second
     * loop marks each child visited and recurses, so a node reached through several parents is
     * expanded only once.
     */
    public void visitChildren(Visitor visitor, List<Node> visitedNodes, LinkedList<Node> visitedPath) {
        if (childList.isEmpty()) return;

        for (Node child : childList) {
            if (visitedNodes.contains(child)) continue;

            visitedPath.push(child);
            if (!visitor.visit(child, visitedPath)) {
                visitedPath.pop();
                continue;
            }
            visitedPath.pop();
            return;
        }

        for (Node child : childList) {
            if (visitedNodes.contains(child)) continue;
            visitedNodes.add(child);

            visitedPath.push(child);
            child.visitChildren(visitor, visitedNodes, visitedPath);
            visitedPath.pop();
        }
    }

    public void visitParents(Visitor visitor) {
        visitParents(visitor, new ArrayList<>());
    }

    public void visitParents(Visitor visitor, List<Node> visitedNodes) {
        visitParents(visitor, visitedNodes, new LinkedList<>());
    }

    /**
     * Mirror of visitChildren walking parentList; after a true result it returns without popping
     * the pushed parent.
     */
    public void visitParents(Visitor visitor, List<Node> visitedNodes, LinkedList<Node> visitedPath) {
        if (parentList.isEmpty()) return;

        for (Node parent : parentList) {
            if (visitedNodes.contains(parent)) continue;

            visitedPath.push(parent);
            if (!visitor.visit(parent, visitedPath)) {
                visitedPath.pop();
                continue;
            }
            return;
        }

        for (Node parent : parentList) {
            if (visitedNodes.contains(parent)) continue;
            visitedNodes.add(parent);

            visitedPath.push(parent);
            parent.visitParents(visitor, visitedNodes, visitedPath);
            visitedPath.pop();
        }
    }

    /**
     * Serialization skips one link direction because writing both parentList and childList would
     * make Gson follow parent and child references back and forth endlessly.
     */
    public String toJson() {
        return toJsonByChildren();
    }

    public String toJsonByParents() {
        return toJsonImpl("childList");
    }

    public String toJsonByChildren() {
        return toJsonImpl("parentList");
    }

    /**
     * The strategy matches by field name alone, so a field with that name in a Holder class is
     * skipped too.
     */
    private String toJsonImpl(String excludeFiled) {
        ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals(excludeFiled);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        return new GsonBuilder().setExclusionStrategies(exclusionStrategy).create().toJson(this);
    }

    /**
     * Holder is an interface, so each JSON holder is read as holderClass; afterwards build()
     * restores the link direction left out of the JSON.
     */
    public static <T extends Holder> Node fromJson(String json, final Class<T> holderClass) {
        JsonDeserializer<Holder> deserializer = new JsonDeserializer<Holder>() {
            @Override
            public Holder deserialize(JsonElement json, Type type,
                                      JsonDeserializationContext context) throws JsonParseException {
                return context.deserialize(json, holderClass);
            }
        };

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Holder.class, deserializer)
                .create();

        Node node = gson.fromJson(json, Node.class);
        node.build();
        return node;
    }

    /**
     * Both directions are rebuilt because the input may come from either toJsonByChildren or
     * toJsonByParents.
     */
    public void build() {
        buildParents();
        buildChildren();
    }

    /**
     * The path starts as [this]; when a parent is visited it is pushed in front, so path.get(1) is
     * the node it was reached from. For this→P→G, G is visited with path [G, P, this] and gains
     * child P. The visitor returns false so the walk keeps climbing.
     */
    public void buildChildren() {
        initialize();

        LinkedList<Node> path = new LinkedList<>();
        path.add(this);

        visitParents(new Visitor() {
            @Override
            public boolean visit(Node node, LinkedList<Node> path) {
                node.initialize();
                node.addChildren(path.get(1));
                return false;
            }
        }, new LinkedList<>(), path);
    }

    /**
     * Same walk downward: a child visited with path [C, N, ...] adds N to its own parentList, N
     * already listing C as a child.
     */
    public void buildParents() {
        initialize();

        LinkedList<Node> path = new LinkedList<>();
        path.add(this);

        visitChildren(new Visitor() {
            @Override
            public boolean visit(Node node, LinkedList<Node> path) {
                node.initialize();
                node.addParentImpl(path.get(1));
                return false;
            }
        }, new LinkedList<>(), path);
    }

    /**
     * Replaces lists left null by Gson so the walks and add methods have lists to use.
     */
    private void initialize() {
        if (this.parentList == null) {
            parentList = new LinkedList<>();
        }
        if (this.childList == null) {
            childList = new LinkedList<>();
        }
    }

    public String dump() {
        return dump("", "  ");
    }

    /**
     * Each level prefixes one more step, so with step "  " the root starts at "", its children at
     * "  " and grandchildren at "    "; a child shared by several parents is printed under each.
     */
    public String dump(String offset, String step) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(offset).append("Node '").append(this.name).append("'");
        if (holder != null && holder != EMPTY_HOLDER) {
            sb.append(" with ").append(holder.dump());
        }
        if (tag != null) {
            sb.append(", tagged '").append(tag).append("'");
        }
        sb.append("\n");

        for (Node child : childList) {
            sb.append(child.dump(step + offset, step));
        }

        return sb.toString();
    }

    public void dumpToSystemOut() {
        System.out.print(dump());
    }

    @Override
    public String toString() {
        // Includes childList, so children print recursively; parents are left out.
        return "Node{" +
                "name='" + name + '\'' +
                ", Holder=" + holder +
                ", childList=" + childList +
                '}';
    }

    /**
     * Returning true stops the walk from descending below the node whose children are being
     * offered; false continues.
     */
    public interface Visitor {
        boolean visit(Node node, LinkedList<Node> path);
    }

    /**
     * Called by of() and createRootNode() with the new node's name to supply its initial holder.
     */
    public interface DefaultHolderProvider {
        Holder provide(String name);
    }

    public interface Holder {
        /**
         * Text that dump() appends after "with" for holders other than null and EMPTY_HOLDER.
         */
        String dump();
    }

    /**
     * Marker type; dump() prints a tag through its toString.
     */
    public interface Tag {
    }
}
