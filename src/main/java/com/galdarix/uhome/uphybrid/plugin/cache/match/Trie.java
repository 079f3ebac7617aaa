/*
 * Builds a compressed prefix tree from a set of strings and, for an input, finds the longest
 * stored string that starts it. The constructor hangs each string directly under an empty root and
 * logs the tree. It then calls grow once on the root, which recursively groups children by first
 * character and folds single-child chains into one node, and logs the tree again. Each stored
 * string ends at a leaf, so match returns the values joined along the first root-to-leaf path that
 * the input follows.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.match;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Trie {

    private Node root;

    /**
     * The root keeps an empty value and a null parent; grow and match use that null parent to keep
     * it from being folded away or tested against the input.
     */
    Trie(Set<String> stringSet) {
        root = new Node("", null);
        for (String item : stringSet) {
            Node node = new Node(item, root);
            root.addChild(node);
        }

        LOG.logger().info("Trie.Trie(): SEED -------------------------------");
        dump();

        LOG.logger().info("Trie.Trie(): GROWING ----------------------------");
        root.grow();

        LOG.logger().info("Trie.Trie(): GROW_UP ----------------------------");
        dump();

        LOG.logger().info("Trie.Trie() DONE !");
    }

    public Node getRoot() {
        return root;
    }

    /**
     * Gives null both when nothing matches and when the only match is an empty stored string. With
     * {"ab", "abc"}: "abcd" gives "abc", "abx" gives "ab", "x" gives null.
     */
    public String match(String string) {
        String matched = root.match(string);
        return (matched == null || matched.length() == 0) ? null : matched;
    }

    public void dump() {
        root.dump();
    }

    private static class Node {

        private String value;
        private Node parent;
        private List<Node> children = new ArrayList<>();

        private Node() {
        }

        Node(String value, Node parent) {
            this.value = value;
            this.parent = parent;
        }

        void addChild(Node node) {
            children.add(node);
        }

        public String getKey() {
            return (value == null || value.length() == 0) ? null : value.substring(0, 1);
        }

        /**
         * Assumes value starts with key; grow only ever passes the value's own first character.
         */
        void removeKey(String key) {
            value = value.substring(key.length());
        }

        void grow() {
            // Groups children by their first character. Each child loses that character and moves
            // under the shared middle node. Children whose value is empty have no key and stay
            // as end markers after the middle nodes.
            Map<String, Node> middleMap = new HashMap<>();
            List<Node> ended = new ArrayList<>();
            for (Node child : children) {
                String key = child.getKey();
                if (key != null) {
                    Node middle = middleMap.get(key);
                    if (middle == null) {
                        middle = new Node();
                        middle.value = key;
                        middle.parent = this;
                        middleMap.put(key, middle);
                    }
                    child.removeKey(key);
                    child.parent = middle;
                    middle.children.add(child);
                } else {
                    ended.add(child);
                }
            }
            children.clear();
            children.addAll(middleMap.values());
            children.addAll(ended);

            // A non-root node left with one child is replaced in its parent by that child, with
            // this node's value prefixed. For {"ab", "abc"}, middle "a" holds only middle "b", so
            // "b" becomes "ab" under the root; later the lone end marker under "c" becomes leaf
            // "c".
            if (children.size() == 1) {
                Node child = children.get(0);
                if (parent != null) {
                    child.value = value + child.value;
                    child.parent = parent;
                    children.remove(child);
                    parent.children.set(parent.children.indexOf(this), child);
                    parent = null;
                }
            }

            // A moved middle child is still reached here because middleMap keeps it; an end
            // marker has nothing to grow.
            for (Node middle : middleMap.values()) {
                middle.grow();
            }
        }

        public String match(String string) {
            return match(string, "");
        }

        public String match(String string, String matched) {
            // End markers have an empty value, so they always pass and return what has been
            // matched so far.
            if (parent != null && !string.startsWith(value)) {
                return null;
            }

            matched += value;
            // Middle nodes come before end markers, so a longer stored string is tried before
            // settling on the one ending here; sibling middles differ in first character, so at
            // most one passes.
            if (!children.isEmpty()) {
                for (Node child : children) {
                    String m = child.match(string.substring(value.length()), matched);
                    if (m != null) {
                        return m;
                    }
                }
                // A node with children never matches by itself; a string ending here is held by an
                // end-marker or folded leaf child.
                return null;
            }

            return matched;
        }

        void dump() {
            dump("");
        }

        void dump(String offset) {
            LOG.logger().info("{}└-[{}]", offset, value);
            for (Node child : children) {
                child.dump(offset + "  ");
            }
        }
    }

}
